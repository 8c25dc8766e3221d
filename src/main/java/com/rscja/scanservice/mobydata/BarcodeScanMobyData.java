/*
 * Defines five scan-head calls and carries them over Binder. Stub unpacks each incoming
 * transaction and calls the service's implementation. Proxy packs a client's call into a parcel
 * and waits for the reply. Both sides must agree on the descriptor token, the numeric code of each
 * call and the order of arguments and results, so a change on one side must also be made on the
 * other.
 */
package com.rscja.scanservice.mobydata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.rscja.scanservice.IScanCallbackListener;

/**
 * Client and service sides of the MOBYDATA (EVL engine) scan head's binder interface. Transaction
 * codes 1 to 5, in the order below; both sides must agree on them and on each parcel's layout.
 */
public abstract interface BarcodeScanMobyData
		extends IInterface {
	/** Engine resource files (boot script, runtime resources), set before open. */
	public abstract boolean setLowLevelResources(String bootScript, String runtimeResources) throws RemoteException;

	public abstract boolean open() throws RemoteException;

	public abstract void setScanCallback(IScanCallbackListener listener) throws RemoteException;

	public abstract boolean startScan() throws RemoteException;

	public abstract void stopScan() throws RemoteException;

	public abstract class Stub
			extends Binder
			implements BarcodeScanMobyData {
		/**
		 * Proxy writes this first into every request, each case checks it with enforceInterface,
		 * and it is returned for INTERFACE_TRANSACTION, so a request for another interface is
		 * rejected before any argument is read.
		 */
		private static final String DESCRIPTOR = "com.rscja.scanservice.mobydata.IBarcodeScanMobyData";

		public Stub() {
			// A caller in the same process gets this object back from asInterface and calls it
			// directly, with no parceling.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local object of this interface is returned as is. Any other
		 * binder is wrapped in a new Proxy.
		 */
		public static BarcodeScanMobyData asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof BarcodeScanMobyData))) {
				return (BarcodeScanMobyData) localInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Every handled case ends the same way: a no-exception header, then, for boolean calls, an
		 * int of 1 or 0, which Proxy reads back in that order.
		 */
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			boolean result;
			switch (code) {
				case 1:
					data.enforceInterface(DESCRIPTOR);
					// Arguments are read in the order Proxy wrote them, boot script before runtime
					// resources.
					result = setLowLevelResources(data.readString(), data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				case 2:
					data.enforceInterface(DESCRIPTOR);
					result = open();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				case 3:
					data.enforceInterface(DESCRIPTOR);
					// The listener arrives as a strong binder and is turned back into an interface
					// object before it reaches the implementation.
					setScanCallback(IScanCallbackListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 4:
					data.enforceInterface(DESCRIPTOR);
					result = startScan();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				case 5:
					data.enforceInterface(DESCRIPTOR);
					stopScan();
					reply.writeNoException();
					return true;
				default:
					// Unknown codes go to Binder's default handling, which reports them as not
					// handled.
					return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Each method writes the token and its arguments, makes a synchronous call, then reads the
		 * exception header and any result.
		 */
		private static class Proxy
				implements BarcodeScanMobyData {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			/**
			 * Recycles data on every path. The reply is recycled here only when the call or
			 * readException fails; otherwise the caller owns it and must recycle it. readException
			 * rethrows any exception the service wrote into the reply.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// Flags 0 makes the call synchronous: this thread blocks until onTransact on
					// the service side returns.
					this.remote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			private static Parcel token() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			private boolean callForBoolean(int code, Parcel data) throws RemoteException {
				Parcel reply = call(code, data);
				try {
					// Any nonzero int counts as true, matching the 1 or 0 the service writes.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
				}
			}

			public boolean setLowLevelResources(String bootScript, String runtimeResources) throws RemoteException {
				Parcel data = token();
				data.writeString(bootScript);
				data.writeString(runtimeResources);
				return callForBoolean(1, data);
			}

			public boolean open() throws RemoteException {
				return callForBoolean(2, token());
			}

			public void setScanCallback(IScanCallbackListener listener) throws RemoteException {
				Parcel data = token();
				// A null listener is sent as a null binder.
				data.writeStrongBinder(listener != null ? listener.asBinder() : null);
				// Nothing is read from the reply, so it is recycled at once.
				call(3, data).recycle();
			}

			public boolean startScan() throws RemoteException {
				return callForBoolean(4, token());
			}

			public void stopScan() throws RemoteException {
				call(5, token()).recycle();
			}
		}
	}
}
