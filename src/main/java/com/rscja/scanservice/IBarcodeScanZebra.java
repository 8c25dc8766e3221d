/*
 * Defines the binder contract for the Zebra scan head service together with its marshalling:
 * Stub.asInterface gives a client either the local object or a Proxy, the Proxy parcels each call
 * under its code and blocks for the reply, and the service's Stub subclass dispatches in
 * onTransact. Booleans travel as 0 or 1 ints, strings as parcel strings, and the registered
 * listener as a binder the service later calls back on.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Zebra scan head's binder. Transaction codes 1 to 13 follow the declaration order; the Proxy
 * and Stub.onTransact must agree on them and on the order of values in each parcel.
 */
public interface IBarcodeScanZebra extends IInterface {

	boolean open() throws RemoteException;

	boolean close() throws RemoteException;

	/** Starts a scan. */
	boolean isScanning() throws RemoteException;

	/** Stops the current scan. */
	void stop() throws RemoteException;

	void registerCallback(IScanCallbackListener callback) throws RemoteException;

	/**
	 * Unlike the iData interface, the parameter number comes first and the value second.
	 */
	boolean setOption(int paramNum, int paramVal) throws RemoteException;

	int getOption(int paramNum) throws RemoteException;

	/** Sets the scan timeout in seconds. */
	boolean isSymbologyEnabled(int timeOut) throws RemoteException;

	/** Starts hands-free mode. */
	boolean isBeepEnabled() throws RemoteException;

	/** Stops hands-free mode. */
	boolean isLightOn() throws RemoteException;

	/** Is the scan head open. */
	boolean isReady() throws RemoteException;

	/** Reads a string property. */
	String getSymbologyName(int propNum) throws RemoteException;

	/** Firmware update from a file path. */
	int setConfig(String path, boolean updataConfig, boolean updateFirmware) throws RemoteException;

	public abstract class Stub extends Binder implements IBarcodeScanZebra {
		private static final String DESCRIPTOR = "com.rscja.scanservice.IBarcodeScanZebra";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBarcodeScanZebra asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			// instanceof also rejects null, so a binder without a local interface falls through to
			// a new Proxy.
			if (localInterface instanceof IBarcodeScanZebra) {
				return (IBarcodeScanZebra) localInterface;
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
			// Codes above 13 or below 1 are left to Binder's default handling.
			if (code < 1 || code > 13) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException if the token names another interface, before any argument
			// is read.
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
					boolean started = isScanning();
					reply.writeNoException();
					reply.writeInt(started ? 1 : 0);
					break;
				case 4:
					stop();
					reply.writeNoException();
					break;
				case 5:
					registerCallback(IScanCallbackListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
				case 6:
					// Java evaluates arguments left to right, so the first int read is paramNum,
					// as Proxy.setOption writes it.
					boolean set = setOption(data.readInt(), data.readInt());
					reply.writeNoException();
					reply.writeInt(set ? 1 : 0);
					break;
				case 7:
					int value = getOption(data.readInt());
					reply.writeNoException();
					reply.writeInt(value);
					break;
				case 8:
					// The int read here is the one Proxy.isSymbologyEnabled writes; the boolean
					// result goes back as 1 or 0.
					boolean timeOut = isSymbologyEnabled(data.readInt());
					reply.writeNoException();
					reply.writeInt(timeOut ? 1 : 0);
					break;
				case 9:
					boolean handsFree = isBeepEnabled();
					reply.writeNoException();
					reply.writeInt(handsFree ? 1 : 0);
					break;
				case 10:
					boolean stopped = isLightOn();
					reply.writeNoException();
					reply.writeInt(stopped ? 1 : 0);
					break;
				case 11:
					boolean ready = isReady();
					reply.writeNoException();
					reply.writeInt(ready ? 1 : 0);
					break;
				case 12:
					// A null string from the service is written as a null parcel string and read
					// back as null by the Proxy.
					String property = getSymbologyName(data.readInt());
					reply.writeNoException();
					reply.writeString(property);
					break;
				case 13:
					// Reads the path, then two ints turned into booleans by non-zero tests,
					// mirroring setConfig's write order in the Proxy; the int result goes back
					// unchanged.
					int updated = setConfig(data.readString(), data.readInt() != 0, data.readInt() != 0);
					reply.writeNoException();
					reply.writeInt(updated);
					break;
			}
			// Codes 1 to 13 always report the transaction as handled.
			return true;
		}

		private static class Proxy implements IBarcodeScanZebra {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			// Sends one call: the token and the given ints, then reads the exception header and an
			// int result (0 when the method returns nothing).
			private int call(int code, boolean hasResult, int... args) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					for (int arg : args) {
						_data.writeInt(arg);
					}
					// Blocking call; a dead service makes transact throw a RemoteException, and
					// the parcels are still recycled.
					remote.transact(code, _data, _reply, 0);
					// Must precede reading the result, since the exception header comes first in
					// the reply.
					_reply.readException();
					return hasResult ? _reply.readInt() : 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean open() throws RemoteException {
				return call(1, true) != 0;
			}

			public boolean close() throws RemoteException {
				return call(2, true) != 0;
			}

			public boolean isScanning() throws RemoteException {
				return call(3, true) != 0;
			}

			public void stop() throws RemoteException {
				call(4, false);
			}

			public void registerCallback(IScanCallbackListener callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Null becomes a null binder, so the Stub hands registerCallback a null
					// listener.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					remote.transact(5, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean setOption(int paramNum, int paramVal) throws RemoteException {
				return call(6, true, paramNum, paramVal) != 0;
			}

			public int getOption(int paramNum) throws RemoteException {
				// The service's int is returned unchanged, with no boolean mapping.
				return call(7, true, paramNum);
			}

			public boolean isSymbologyEnabled(int timeOut) throws RemoteException {
				return call(8, true, timeOut) != 0;
			}

			public boolean isBeepEnabled() throws RemoteException {
				return call(9, true) != 0;
			}

			public boolean isLightOn() throws RemoteException {
				return call(10, true) != 0;
			}

			public boolean isReady() throws RemoteException {
				return call(11, true) != 0;
			}

			public String getSymbologyName(int propNum) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(propNum);
					remote.transact(12, _data, _reply, 0);
					_reply.readException();
					// May return null if the service wrote null.
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int setConfig(String path, boolean updataConfig, boolean updateFirmware) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(path);
					// Booleans travel as 1 or 0; the Stub reads them in this order, so the config
					// flag comes first and the firmware flag second.
					_data.writeInt(updataConfig ? 1 : 0);
					_data.writeInt(updateFirmware ? 1 : 0);
					remote.transact(13, _data, _reply, 0);
					_reply.readException();
					// Returns the service's int as is; its meaning is set by the service
					// implementation.
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
