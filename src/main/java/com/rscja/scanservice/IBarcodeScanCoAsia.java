/*
 * Defines a cross-process interface to a barcode scanning service, registered under the descriptor
 * "com.rscja.scanservice.IBarcodeScanCoAsia", with a Stub that a service extends and a Proxy that
 * callers use. Callers get an instance from Stub.asInterface, which returns the object itself when
 * it lives in the same process and otherwise wraps the binder in a Proxy. Each Proxy method writes
 * the interface token and its arguments into a pooled Parcel, sends a numbered transaction, then
 * reads an exception marker and any result. Stub.onTransact reads the same fields in the same
 * order, calls the implementing method and writes the reply, so both sides must agree on the codes
 * 1 to 12 and on the argument order.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each of the twelve methods maps to one transaction code in Stub.onTransact and one Proxy method,
 * so a new or reordered method needs a matching case on both sides.
 */
public abstract interface IBarcodeScanCoAsia 
		extends IInterface {
	public abstract boolean open() throws RemoteException;

	public abstract boolean close();

	public abstract boolean checkStatus() throws RemoteException;

	public abstract void release() throws RemoteException;

	public abstract void registerCallback(
			IScanCallbackListener listener)
			throws RemoteException;

	public abstract boolean isSupported(int timeOut);

	public abstract boolean isAvailable();

	public abstract void setPrefix(String prefix);

	public abstract boolean setConfig(String key, int value) throws RemoteException;

	public abstract ScanResult[] getBarcodes();

	public abstract void setDebug(boolean enabled);

	public abstract void setSound(boolean enabled);

	/**
	 * Service-side base: a service extends it and implements the methods, and incoming
	 * transactions are unpacked here and dispatched to them.
	 */
	public abstract class Stub
			extends Binder
			implements IBarcodeScanCoAsia {
		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface can find it;
			// without this, in-process callers would get a Proxy and marshal every call.
			attachInterface(this, "com.rscja.scanservice.IBarcodeScanCoAsia");
		}

		/**
		 * A null binder gives null. An object registered in this process is returned directly, so
		 * its calls skip parcels entirely; any other binder gets a new Proxy on each call.
		 */
		public static IBarcodeScanCoAsia asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder
					.queryLocalInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
			if ((localInterface != null)
					&& ((localInterface instanceof IBarcodeScanCoAsia))) {
				return (IBarcodeScanCoAsia) localInterface;
			}
			return new Proxy(binder);
		}

		/**
		 * Returns Proxy.defaultImpl, which stays null until something assigns it; Proxy methods
		 * use it only when a transaction is not delivered.
		 */
		public static IBarcodeScanCoAsia getDefaultImpl() {
			return Proxy.defaultImpl;
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case checks the token the proxy wrote, reads arguments in the order the proxy wrote
		 * them, calls the method, and writes the no-exception marker before any result, because
		 * the proxy calls readException before reading a value.
		 */
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			// INTERFACE_TRANSACTION is the framework's descriptor query and is answered after the
			// switch by writing the descriptor string.
			if (code != INTERFACE_TRANSACTION) {
				boolean result;
				switch (code) {
					// Codes outside 1 to 12 go to Binder.onTransact, which handles the framework's
					// own codes and reports the rest as unhandled.
					default:
						return super.onTransact(code, data,
								reply, flags);
					case 12:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						// Booleans travel as ints, and any nonzero value counts as true, so a sent
						// 1 or 7 both turn sound on.
						if (data.readInt() != 0) {
							result = true;
						} else {
							result = false;
						}
						setSound(result);
						reply.writeNoException();
						break;
					case 11:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						if (data.readInt() != 0) {
							result = true;
						} else {
							result = false;
						}
						setDebug(result);
						reply.writeNoException();
						break;
					case 10:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						ScanResult[] barcodes = getBarcodes();
						reply.writeNoException();
						// Flag 1 marks the items as a return value; a null array is written as
						// length -1 and comes back as null in the proxy's createTypedArray.
						reply.writeTypedArray(barcodes, 1);
						break;
					case 9:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						// The string is read before the int to match the proxy, which writes the
						// key and then the value; swapping either side would misread both.
						result = setConfig(data.readString(), data.readInt());
						reply.writeNoException();
						reply.writeInt(result ? 1 : 0);
						break;
					case 8:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						setPrefix(data.readString());
						reply.writeNoException();
						break;
					case 7:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						result = isAvailable();
						reply.writeNoException();
						reply.writeInt(result ? 1 : 0);
						break;
					case 6:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						result = isSupported(data.readInt());
						reply.writeNoException();
						reply.writeInt(result ? 1 : 0);
						break;
					case 5:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						// The listener crosses the process boundary as a binder and is turned back
						// into an IScanCallbackListener before it is registered.
						registerCallback(IScanCallbackListener.Stub
								.asInterface(data.readStrongBinder()));
						reply.writeNoException();
						break;
					case 4:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						release();
						reply.writeNoException();
						break;
					case 3:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						result = checkStatus();
						reply.writeNoException();
						reply.writeInt(result ? 1 : 0);
						break;
					case 2:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						result = close();
						reply.writeNoException();
						reply.writeInt(result ? 1 : 0);
						break;
					case 1:
						data
								.enforceInterface("com.rscja.scanservice.IBarcodeScanCoAsia");
						result = open();
						reply.writeNoException();
						reply.writeInt(result ? 1 : 0);
				}
				// Returning true tells the binder layer the code was handled, so the reply is sent
				// back to the caller.
				return true;
			}
			reply.writeString("com.rscja.scanservice.IBarcodeScanCoAsia");
			return true;
		}

		/**
		 * Caller-side implementation that turns each method call into a synchronous transaction on
		 * the wrapped remote binder.
		 */
		private static class Proxy
				implements IBarcodeScanCoAsia {
			/**
			 * Static, so one value is shared by every Proxy of this interface; consulted only when
			 * transact returns false.
			 */
			public static IBarcodeScanCoAsia defaultImpl;
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			/**
			 * The condition reads the reply when the transaction was delivered or no default
			 * implementation is set, which is the negated form of the test the other methods use;
			 * only an undelivered call with a default implementation goes to it.
			 */
			public boolean open()
					throws RemoteException {
				// Parcels come from a shared pool, and the finally block returns both even when
				// readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					boolean result = false;
					data
							.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
					// Flags 0 make the call synchronous, so transact waits until the stub has
					// written its reply.
					if ((this.remote.transact(1, data, reply, 0))
							|| (IBarcodeScanCoAsia.Stub.getDefaultImpl() == null)) {
						reply.readException();
						int value = reply.readInt();
						if (value != 0) {
							result = true;
						}
						return result;
					}
					return IBarcodeScanCoAsia.Stub.getDefaultImpl().open();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The interface declares no RemoteException for close, so any throwable, a
			 * RemoteException included, leaves through sneakyThrow unwrapped and undeclared.
			 */
			public boolean close() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						if ((!this.remote.transact(2, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							return IBarcodeScanCoAsia.Stub.getDefaultImpl().close();
						}
						reply.readException();
						return reply.readInt() != 0;
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			public boolean checkStatus()
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					boolean result = false;
					data
							.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
					if ((this.remote.transact(3, data, reply, 0))
							|| (IBarcodeScanCoAsia.Stub.getDefaultImpl() == null)) {
						reply.readException();
						int value = reply.readInt();
						if (value != 0) {
							result = true;
						}
						return result;
					}
					return IBarcodeScanCoAsia.Stub.getDefaultImpl().checkStatus();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerCallback(
					IScanCallbackListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
					IBinder iBinder;
					// A null listener is sent as a null binder rather than failing on asBinder.
					if (listener != null) {
						iBinder = listener.asBinder();
					} else {
						iBinder = null;
					}
					data.writeStrongBinder(iBinder);
					if ((!this.remote.transact(5, data, reply, 0))
							&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
						IBarcodeScanCoAsia.Stub.getDefaultImpl()
								.registerCallback(listener);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void release()
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
					if ((!this.remote.transact(4, data, reply, 0))
							&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
						IBarcodeScanCoAsia.Stub.getDefaultImpl().release();
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The timeout is sent as a plain int and read by the stub's case 6; the method shares
			 * close's unchecked rethrow path.
			 */
			public boolean isSupported(int timeOut) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						data.writeInt(timeOut);
						if ((!this.remote.transact(6, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							return IBarcodeScanCoAsia.Stub.getDefaultImpl()
									.isSupported(timeOut);
						}
						reply.readException();
						return reply.readInt() != 0;
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			public boolean isAvailable() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						if ((!this.remote.transact(7, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							return IBarcodeScanCoAsia.Stub.getDefaultImpl().isAvailable();
						}
						reply.readException();
						return reply.readInt() != 0;
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			public void setPrefix(String prefix) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						data.writeString(prefix);
						if ((!this.remote.transact(8, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							IBarcodeScanCoAsia.Stub.getDefaultImpl().setPrefix(
									prefix);
							return;
						}
						reply.readException();
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			public boolean setConfig(String key, int value) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						data.writeString(key);
						data.writeInt(value);
						if ((!this.remote.transact(9, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							return IBarcodeScanCoAsia.Stub.getDefaultImpl()
									.setConfig(key, value);
						}
						reply.readException();
						return reply.readInt() != 0;
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			/**
			 * createTypedArray rebuilds each ScanResult through its CREATOR, and a length of -1
			 * written by the stub yields null instead of an array.
			 */
			public ScanResult[] getBarcodes() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						if ((!this.remote.transact(10, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							return IBarcodeScanCoAsia.Stub.getDefaultImpl().getBarcodes();
						}
						reply.readException();
						return reply.createTypedArray(ScanResult.CREATOR);
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			public void setDebug(boolean enabled) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						// The flag travels as 1 or 0, and the stub's case 11 treats any nonzero
						// value as true.
						data.writeInt(enabled ? 1 : 0);
						if ((!this.remote.transact(11, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							IBarcodeScanCoAsia.Stub.getDefaultImpl().setDebug(
									enabled);
							return;
						}
						reply.readException();
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			public void setSound(boolean enabled) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data
								.writeInterfaceToken("com.rscja.scanservice.IBarcodeScanCoAsia");
						data.writeInt(enabled ? 1 : 0);
						if ((!this.remote.transact(12, data, reply, 0))
								&& (IBarcodeScanCoAsia.Stub.getDefaultImpl() != null)) {
							IBarcodeScanCoAsia.Stub.getDefaultImpl().setSound(
									enabled);
							return;
						}
						reply.readException();
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			// Rethrows any throwable, checked ones included, without declaring it.
			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
					throws T {
				throw (T) thrown;
			}
		}
	}
}
