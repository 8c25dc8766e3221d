/*
 * Describes the remote control surface of a barcode scanner service and its receiving side.
 * BarcodeScanDLStub turns each incoming Binder transaction into a call on the abstract methods of
 * this interface: it checks the interface token, reads arguments from the parcel in a fixed order,
 * calls the method, then writes a no-exception marker followed by any result. Results use fixed
 * encodings: booleans as int 1 or 0, strings with writeString, and lists with writeTypedList.
 * Callback objects arrive as binders and are wrapped by their own asInterface. A caller must use
 * the same numeric codes and argument order, which do not follow the declaration order here.
 */
package com.rscja.scanservice.dl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.rscja.scanservice.IScanCallbackListener;

import java.util.List;

public interface BarcodeScanDL extends IInterface {

    boolean open();

    boolean close();

    boolean isStarted();

    boolean isInitialized();

    void release();

    void setCallback(IScanCallbackListener scanCallbackListener);

    /**
     * Reached through code 6, which passes one int read from the parcel and returns the boolean as
     * 1 or 0.
     */
    boolean enableSymbology(int timeOut);

    boolean setConfig(String section, String option, String value);

    String getParameter(String section, String option);

    void setEnabled(boolean isEnable);

    boolean isScanning();

    boolean isRunning();

    /**
     * Reached through code 10; the stub shows the order in which the array and its length must
     * arrive.
     */
    boolean sendData(byte[] data, int length);

    void resetScanner();

    List<BarcodeTemplate> getAllBarcodes();

    List<BarcodeRecord> getBarcodesByType(String symbology);

    List<BarcodeTemplate> getRecentBarcodes();

    List<BarcodeTemplate> getTemplates();

    /**
     * Reached through code 19, where the binder is wrapped by
     * UpgradeProgressCallbackStub.asInterface, so a null binder reaches this method as null.
     */
    void setUpgradeCallback2(UpgradeProgressCallback callback);

    String getVersion();

    String getSerialNumber();

    /**
     * Abstract receiving end: a subclass supplies the interface methods, while this class only
     * decodes parcels and encodes replies.
     */
    abstract class BarcodeScanDLStub extends Binder implements BarcodeScanDL {
        public BarcodeScanDLStub() {
            // Registers the descriptor so that queryLocalInterface on this binder yields this
            // object for same-process callers.
            attachInterface(this, "com.rscja.scanservice.dl.IBarcodeScanDL");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered in the
            // else branch by writing the descriptor; every other code goes through the switch.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        boolean _result = open();
                        // The no-exception marker must come before the result, because the calling
                        // side reads that marker first and only then the value.
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    case 2:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        boolean _result2 = close();
                        reply.writeNoException();
                        reply.writeInt(_result2 ? 1 : 0);
                        return true;
                    case 3:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        boolean _result3 = isStarted();
                        reply.writeNoException();
                        reply.writeInt(_result3 ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        // Methods without a result reply with the no-exception marker alone.
                        release();
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        // The listener travels as a binder, so it is rebuilt into a listener
                        // object before setCallback stores or uses it.
                        setCallback(IScanCallbackListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        boolean _result4 = enableSymbology(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(_result4 ? 1 : 0);
                        return true;
                    case 7:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        boolean _result5 = isInitialized();
                        reply.writeNoException();
                        reply.writeInt(_result5 ? 1 : 0);
                        return true;
                    case 8:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        boolean _result6 = isScanning();
                        reply.writeNoException();
                        reply.writeInt(_result6 ? 1 : 0);
                        return true;
                    case 9:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        boolean _result7 = isRunning();
                        reply.writeNoException();
                        reply.writeInt(_result7 ? 1 : 0);
                        return true;
                    case 10:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        // The byte array is read before its length, so the caller must write them
                        // in that order; a null array arrives as null.
                        boolean _result8 = sendData(data.createByteArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(_result8 ? 1 : 0);
                        return true;
                    case 11:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        // Any nonzero int counts as true, which matches the 1 or 0 encoding used
                        // for boolean replies.
                        boolean _arg0 = data.readInt() != 0;
                        setEnabled(_arg0);
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        resetScanner();
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        // Arguments are read as section, option, value; each readString may yield
                        // null if the caller wrote null.
                        boolean _result9 = setConfig(data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(_result9 ? 1 : 0);
                        return true;
                    case 14:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        String _result10 = getParameter(data.readString(), data.readString());
                        reply.writeNoException();
                        // A null result is written as a null string and reads back as null on the
                        // calling side.
                        reply.writeString(_result10);
                        return true;
                    case 15:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        List<BarcodeTemplate> _result11 = getAllBarcodes();
                        reply.writeNoException();
                        // writeTypedList writes the size and then each element through its own
                        // writeToParcel, so BarcodeTemplate must be Parcelable; a null list reads
                        // back as null.
                        reply.writeTypedList(_result11);
                        return true;
                    case 16:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        List<BarcodeTemplate> _result12 = getRecentBarcodes();
                        reply.writeNoException();
                        reply.writeTypedList(_result12);
                        return true;
                    case 17:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        List<BarcodeTemplate> _result13 = getTemplates();
                        reply.writeNoException();
                        reply.writeTypedList(_result13);
                        return true;
                    case 18:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        // Unlike codes 15 to 17, this reply holds BarcodeRecord elements, so the
                        // caller must read it with the BarcodeRecord creator.
                        List<BarcodeRecord> _result14 = getBarcodesByType(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(_result14);
                        return true;
                    case 19:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        setUpgradeCallback2(UpgradeProgressCallback.UpgradeProgressCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 20:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        String _result15 = getVersion();
                        reply.writeNoException();
                        reply.writeString(_result15);
                        return true;
                    case 21:
                        data.enforceInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
                        String _result16 = getSerialNumber();
                        reply.writeNoException();
                        reply.writeString(_result16);
                        return true;
                    default:
                        // Codes outside 1 to 21 go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }   //end switch
            } else {
                reply.writeString("com.rscja.scanservice.dl.IBarcodeScanDL");
                return true;
            }
        }   //end transact

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so it returns itself for the service to hand to
            // clients.
            return this;
        }
    }//end Stub
}
