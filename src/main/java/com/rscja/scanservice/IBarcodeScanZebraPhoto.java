/*
 * Binder contract and marshalling for the Zebra photo service: the client's Proxy sends numbered
 * calls, and the service's Stub subclass dispatches them in onTransact. Two methods hand the
 * service a client-side callback binder, VideoCallback or IPictureCallback, through which images
 * are pushed back later. Methods without a result still wait for the service's reply before
 * returning.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Zebra photo binder (bind action com.rscja.scanservice.BARCODE_PHOTO). Transaction codes 1 to
 * 9 follow the declaration order; the Proxy and Stub.onTransact must agree on them.
 */
public interface IBarcodeScanZebraPhoto extends IInterface {

	boolean open() throws RemoteException;

	boolean close() throws RemoteException;

	boolean setOption(int paramNum, int paramVal) throws RemoteException;

	int getOption(int paramNum) throws RemoteException;

	/** Stops the preview. */
	void startPreview2() throws RemoteException;

	boolean isReady() throws RemoteException;

	/** Starts the preview. */
	void takePhoto() throws RemoteException;

	/** Starts video; frames go to the callback. */
	void setPhotoCallback(VideoCallback callback) throws RemoteException;

	/** Takes a picture; it goes to the callback. */
	void setPictureCallback(IPictureCallback callback) throws RemoteException;

	public abstract class Stub extends Binder implements IBarcodeScanZebraPhoto {
		private static final String DESCRIPTOR = "com.rscja.scanservice.IBarcodeScanZebraPhoto";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBarcodeScanZebraPhoto asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			// instanceof rejects null, so a binder without a matching local interface is wrapped
			// in a Proxy.
			if (localInterface instanceof IBarcodeScanZebraPhoto) {
				return (IBarcodeScanZebraPhoto) localInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Out-of-range codes go to Binder's default handling; the token check below applies
			// only to codes 1 to 9.
			if (code < 1 || code > 9) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
				case 1:
					boolean opened = open();
					reply.writeNoException();
					reply.writeInt(opened ? 1 : 0);
					break;
				case 2:
					boolean closed = close();
					reply.writeNoException();
					reply.writeInt(closed ? 1 : 0);
					break;
				case 3:
					// Reads paramNum then paramVal, left to right, in the order Proxy.setOption
					// writes them.
					boolean set = setOption(data.readInt(), data.readInt());
					reply.writeNoException();
					reply.writeInt(set ? 1 : 0);
					break;
				case 4:
					int value = getOption(data.readInt());
					reply.writeNoException();
					reply.writeInt(value);
					break;
				case 5:
					startPreview2();
					reply.writeNoException();
					break;
				case 6:
					boolean ready = isReady();
					reply.writeNoException();
					reply.writeInt(ready ? 1 : 0);
					break;
				case 7:
					takePhoto();
					reply.writeNoException();
					break;
				case 8:
					// Codes 8 and 9 carry only a binder, which is why Proxy.call writes one for
					// those codes.
					setPhotoCallback(VideoCallback.VideoCallbackStub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
				case 9:
					// IPictureCallback.Stub.asInterface gives null for a null binder, so
					// setPictureCallback may receive null.
					setPictureCallback(IPictureCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
			}
			return true;
		}

		private static class Proxy implements IBarcodeScanZebraPhoto {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			// Sends one call: the token, then the given binder or ints, and reads the exception
			// header and an int result (0 when the method returns nothing).
			private int call(int code, boolean hasResult, IInterface callback, int... args) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The binder is chosen by code rather than by argument, so any new method
					// numbered 8 or above would also write a binder slot that its Stub case must
					// read.
					if (code >= 8) {
						_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					}
					for (int arg : args) {
						_data.writeInt(arg);
					}
					remote.transact(code, _data, _reply, 0);
					_reply.readException();
					// Methods 5, 7, 8 and 9 pass false, so no int is read for them.
					return hasResult ? _reply.readInt() : 0;
				} finally {
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean open() throws RemoteException {
				// Null is the unused callback argument; code 1 writes no binder.
				return call(1, true, null) != 0;
			}

			public boolean close() throws RemoteException {
				return call(2, true, null) != 0;
			}

			public boolean setOption(int paramNum, int paramVal) throws RemoteException {
				return call(3, true, null, paramNum, paramVal) != 0;
			}

			public int getOption(int paramNum) throws RemoteException {
				return call(4, true, null, paramNum);
			}

			public void startPreview2() throws RemoteException {
				call(5, false, null);
			}

			public boolean isReady() throws RemoteException {
				return call(6, true, null) != 0;
			}

			public void takePhoto() throws RemoteException {
				call(7, false, null);
			}

			public void setPhotoCallback(VideoCallback callback) throws RemoteException {
				// Code 8 writes the callback's binder, or a null binder if callback is null.
				call(8, false, callback);
			}

			public void setPictureCallback(IPictureCallback callback) throws RemoteException {
				call(9, false, callback);
			}
		}
	}
}
