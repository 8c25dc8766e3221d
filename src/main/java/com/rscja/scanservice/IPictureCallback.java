/*
 * Binder contract that lets the photo service push one image back to the client: the service holds
 * a Proxy and calls onPicture, and the client's Stub subclass receives the four values in
 * onTransact and runs its own onPicture.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client call-back that receives a picture taken through the Zebra photo binder: its format, width,
 * height and bytes. The remote twin of VideoCallback.
 */
public interface IPictureCallback extends IInterface {

	void onPicture(int type, int width, int height, byte[] data) throws RemoteException;

	public abstract class Stub extends Binder implements IPictureCallback {
		private static final String DESCRIPTOR = "com.rscja.scanservice.IPictureCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPictureCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (localInterface instanceof IPictureCallback) {
				return (IPictureCallback) localInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only code 1 carries data; it is tested first and checks the token before the
			// arguments are read.
			if (code == 1) {
				data.enforceInterface(DESCRIPTOR);
				// Three ints and then the byte array, in the order Proxy.onPicture writes them; a
				// null array that is sent arrives as null.
				onPicture(data.readInt(), data.readInt(), data.readInt(), data.createByteArray());
				reply.writeNoException();
				return true;
			}
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPictureCallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public void onPicture(int type, int width, int height, byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					_data.writeInt(width);
					_data.writeInt(height);
					// Written after the ints; the array length is stored with the bytes, so the
					// receiver needs no separate length.
					_data.writeByteArray(data);
					// Flags 0: the service thread blocks until the client's onPicture returns.
					remote.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
