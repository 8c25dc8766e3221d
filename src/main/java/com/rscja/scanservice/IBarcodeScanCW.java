/*
 * Declares the scan-engine calls a bound client can make, plus a Binder stub that turns incoming
 * transactions into calls on them. Transaction codes 1 to 11 map in declaration order onto open
 * through isAvailable. Each code checks the interface token, runs the method, writes a
 * no-exception header, and then writes any result. Booleans travel as the ints 1 or 0, and the
 * callback arrives as a strong binder. A service implements the methods by subclassing Stub, and a
 * client must write arguments in the order the stub reads them.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBarcodeScanCW extends IInterface {

    boolean open();

    boolean close();

    boolean isRunning();

    void reset();

    /**
     * 设置回调
     */
    void setCallback(IScanCallbackListener callback);

    /**
     * 设置扫描参数
     */
    boolean setParameter3(int id, int value);

    /**
     * 获取扫描参数
     */
    int getParameter(int id);

    /**
     * 是否开启编码格式检测
     */
    boolean isSymbologyEnabled(int timeOut);


    /**
     * 机器是否上锁
     */
    boolean isLocked();

    /**
     * 扫码引擎是否处于扫码状态中
     */
    boolean isBusy();

    /**
     * 是否支持外部控制的 扫码
     */
    public boolean isAvailable();

    /**
     * 本地IBinder类。
     */
    public static abstract class Stub extends Binder implements IBarcodeScanCW {
        /**
         * Registers this object under the descriptor so queryLocalInterface in the same process
         * returns it directly instead of a proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.rscja.scanservice.IBarcodeScanCW");
        }


        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays true for every code handled below; only unknown codes take the superclass's
            // answer.
            boolean result = true;

            switch (code) {
                // Answers the descriptor query with just the name string, without checking a
                // token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.rscja.scanservice.IBarcodeScanCW");
                    break;
                case 1:
                    // enforceInterface consumes the caller's token and throws SecurityException on
                    // a different descriptor, so a mismatched client is rejected before any method
                    // runs.
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    boolean opened = this.open();
                    reply.writeNoException();
                    // The client must read the exception header first, then this int, where 1 is
                    // true and 0 is false.
                    reply.writeInt(opened ? 1 : 0);
                    break;
                case 2:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    boolean closed = this.close();
                    reply.writeNoException();
                    reply.writeInt(closed ? 1 : 0);
                    break;
                case 3:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    boolean started = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(started ? 1 : 0);
                    break;
                case 4:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    // No value follows the header, so the client reads nothing after checking for
                    // an exception.
                    this.reset();
                    reply.writeNoException();
                    break;
                case 5:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    // asInterface turns the received binder back into a listener object the
                    // implementation can call later.
                    this.setCallback(IScanCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 6:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    // Java evaluates arguments left to right, so the first int read is id and the
                    // second is value; clients must write them in that order.
                    boolean set = this.setParameter3(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(set ? 1 : 0);
                    break;
                case 7:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    int value = this.getParameter(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                case 8:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    // The single int read here becomes the method's timeOut argument.
                    boolean timeOutSet = this.isSymbologyEnabled(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(timeOutSet ? 1 : 0);
                    break;
                case 9:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    boolean handsFree = this.isLocked();
                    reply.writeNoException();
                    reply.writeInt(handsFree ? 1 : 0);
                    break;
                case 10:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    boolean stopped = this.isBusy();
                    reply.writeNoException();
                    reply.writeInt(stopped ? 1 : 0);
                    break;
                case 11:
                    data.enforceInterface("com.rscja.scanservice.IBarcodeScanCW");
                    boolean available = this.isAvailable();
                    reply.writeNoException();
                    reply.writeInt(available ? 1 : 0);
                    break;
                default:
                    // Unknown codes go to Binder, which also serves its own system transactions.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }
    }
}
