/*
 * Defines a Binder callback that reports firmware upgrade state as two ints, status and progress,
 * under transaction code 1. UpgradeProgressCallbackStub is the receiving end: onTransact checks
 * the token, reads status and then progress, and calls onUpgradeCallback. A sender wraps an
 * IBinder with asInterface, which returns the same-process object when the descriptor matches and
 * otherwise a proxy that writes the two ints in that same order.
 */
package com.rscja.scanservice.dl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpgradeProgressCallback extends IInterface {

    void onUpgradeCallback(int status, int progress) throws RemoteException;

    abstract class UpgradeProgressCallbackStub extends Binder implements UpgradeProgressCallback {
        public UpgradeProgressCallbackStub() {
            attachInterface(this, "com.rscja.scanservice.dl.IUpgradeProgressCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.rscja.scanservice.dl.IUpgradeProgressCallback");
                onUpgradeCallback(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static UpgradeProgressCallback asInterface(IBinder obj) {
            // A null binder maps to a null callback, which is how BarcodeScanDL's code 19 passes
            // on an absent callback.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.rscja.scanservice.dl.IUpgradeProgressCallback");
            if (iin != null && iin instanceof UpgradeProgressCallback) {
                return (UpgradeProgressCallback) iin;
            }
            return new UpgradeProgressCallbackProxy(obj);
        }

        public static UpgradeProgressCallback getDefault() {
            return UpgradeProgressCallbackProxy.defaultImpl;
        }

        private static class UpgradeProgressCallbackProxy implements UpgradeProgressCallback {
            /**
             * Process-wide fallback consulted only when the remote side does not handle code 1; it
             * stays null unless assigned.
             */
            public static UpgradeProgressCallback defaultImpl;
            private IBinder remote;

            UpgradeProgressCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onUpgradeCallback(int status, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.rscja.scanservice.dl.IUpgradeProgressCallback");
                    _data.writeInt(status);
                    _data.writeInt(progress);
                    // transact returns false when the receiver did not handle the code, and the
                    // call then goes to defaultImpl if one is set. Otherwise readException
                    // rethrows any exception the receiver wrote.
                    if (!this.remote.transact(1, _data, _reply, 0) && getDefault() != null) {
                        getDefault().onUpgradeCallback(status, progress);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Both parcels are returned to the shared pool here, even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
