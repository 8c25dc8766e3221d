/*
 * Binder contract through which the scan service delivers each result to a client: the service
 * holds a Proxy from asInterface and calls onScanResult, which parcels the values and blocks until
 * the client's Stub subclass has run its own onScanResult.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Client call-back that receives each scan result: the symbology id, the data length (-2 for no
 * data), the data and the result map that BarcodeCallback builds.
 */
public interface IScanCallbackListener extends IInterface {

	public abstract void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) throws RemoteException;

	public abstract class Stub extends Binder implements IScanCallbackListener {
		private static final String DESCRIPTOR = "com.rscja.scanservice.IScanCallbackListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IScanCallbackListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (localInterface instanceof IScanCallbackListener) {
				return (IScanCallbackListener) localInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Code 1 is the only data call; its token is checked before anything is read.
			if (code == 1) {
				data.enforceInterface(DESCRIPTOR);
				// Reads the two ints, the bytes and the map in Proxy.onScanResult's write order;
				// the map's values are rebuilt with this class's class loader, so custom
				// Parcelable values must be loadable by it.
				onScanResult(data.readInt(), data.readInt(), data.createByteArray(),
						data.readHashMap(getClass().getClassLoader()));
				reply.writeNoException();
				return true;
			}
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IScanCallbackListener {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(barcodeCode);
					_data.writeInt(codeLen);
					// A null array is sent as null and arrives as null from createByteArray.
					_data.writeByteArray(data);
					// Map keys and values must be types Parcel.writeMap can write, or the call
					// throws before transact.
					_data.writeMap(map);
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
