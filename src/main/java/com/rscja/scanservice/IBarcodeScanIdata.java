/*
 * Defines the iData scan service's binder contract and the marshalling for both ends: a client
 * wraps the service binder with Stub.asInterface and calls the Proxy, which parcels each call
 * under a numeric code, and the service subclasses Stub, whose onTransact unpacks the parcel, runs
 * the method and writes the result back. Booleans travel as ints, 1 for true and 0 for false. A
 * listener registered through registerCallback is passed as a binder, letting the service call
 * back into the client.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client and service sides of the iData binder interface. Each method has a fixed transaction code,
 * 1 to 9, that the Proxy sends and the Stub switch dispatches; both sides write and read the
 * arguments in the order of the declaration.
 */
public abstract interface IBarcodeScanIdata
		extends IInterface {
	public abstract boolean open() throws RemoteException;

	public abstract boolean close() throws RemoteException;

	public abstract boolean isScanning() throws RemoteException;

	public abstract void stop() throws RemoteException;

	public abstract void registerCallback(
			IScanCallbackListener listener)
			throws RemoteException;

	/**
	 * The value comes first and the parameter number second.
	 */
	public abstract boolean setOption(int paramVal, int paramNum) throws RemoteException;

	/**
	 * Its parameter order is the reverse of setOption: the parameter number first, then the value;
	 * both sides keep that order on the wire.
	 */
	public abstract int getParameter(int paramNum, int paramVal) throws RemoteException;

	public abstract boolean setTimeOut(int timeOut) throws RemoteException;

	public abstract boolean isOpen() throws RemoteException;

	public abstract class Stub
			extends Binder
			implements IBarcodeScanIdata {
		private static final String DESCRIPTOR = "com.rscja.scanservice.IBarcodeScanIdata";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local object of this interface is returned as is. Any other
		 * binder is wrapped in a new Proxy.
		 */
		public static IBarcodeScanIdata asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof IBarcodeScanIdata))) {
				return (IBarcodeScanIdata) localInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			// Answers the framework's descriptor query without checking the interface token.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1 to 9 go to Binder's default handling, which returns false for codes
			// it does not know.
			if (code < 1 || code > 9) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException when the parcel's token names another interface, so a
			// mismatched client fails before any method runs.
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
					// A null binder yields a null listener, which is passed to registerCallback as
					// is.
					registerCallback(IScanCallbackListener.Stub
							.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
				case 6:
					// Arguments are evaluated left to right, in the order Proxy.setOption writes them.
					boolean set = setOption(data.readInt(), data.readInt());
					reply.writeNoException();
					reply.writeInt(set ? 1 : 0);
					break;
				case 7:
					// Reads paramNum then paramVal, matching Proxy.getParameter's write order; for
					// example a client call getParameter(5, 0) arrives as paramNum 5, paramVal 0.
					int value = getParameter(data.readInt(), data.readInt());
					reply.writeNoException();
					reply.writeInt(value);
					break;
				case 8:
					boolean timeOutSet = setTimeOut(data.readInt());
					reply.writeNoException();
					reply.writeInt(timeOutSet ? 1 : 0);
					break;
				case 9:
					boolean isOpen = isOpen();
					reply.writeNoException();
					reply.writeInt(isOpen ? 1 : 0);
					break;
			}
			// Every handled code reports true, even if the method wrote no result.
			return true;
		}

		/**
		 * Each method writes the token and its arguments, makes a synchronous call (flags 0), then
		 * reads the exception header and any result.
		 */
		private static class Proxy
				implements IBarcodeScanIdata {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			// Sends code with the given int arguments and returns the reply's int, or 0 when the
			// method returns nothing.
			private int call(int code, boolean hasResult, int... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (int arg : args) {
						data.writeInt(arg);
					}
					// Flags 0 makes the call synchronous: the thread blocks until the service's
					// onTransact returns.
					this.remote.transact(code, data, reply, 0);
					// Rethrows an exception the service wrote into the reply; it must come before
					// readInt, since the header precedes the result.
					reply.readException();
					return hasResult ? reply.readInt() : 0;
				} finally {
					// Parcels come from a pool and are returned in finally even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			public boolean open() throws RemoteException {
				// The service's int is mapped back to a boolean: any non-zero value is true.
				return call(1, true) != 0;
			}

			public boolean close() throws RemoteException {
				return call(2, true) != 0;
			}

			public boolean isScanning() throws RemoteException {
				return call(3, true) != 0;
			}

			public void stop() throws RemoteException {
				// Code 4 has no result, so call skips reading an int and returns 0, which is
				// ignored.
				call(4, false);
			}

			public void registerCallback(
					IScanCallbackListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean setOption(int paramVal, int paramNum) throws RemoteException {
				return call(6, true, paramVal, paramNum) != 0;
			}

			public int getParameter(int paramNum, int paramVal) throws RemoteException {
				return call(7, true, paramNum, paramVal);
			}

			public boolean setTimeOut(int timeOut) throws RemoteException {
				return call(8, true, timeOut) != 0;
			}

			public boolean isOpen() throws RemoteException {
				return call(9, true) != 0;
			}
		}
	}
}
