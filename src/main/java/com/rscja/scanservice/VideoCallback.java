/*
 * Defines a Binder callback that delivers one video frame (a type, width, height and byte payload)
 * under transaction code 1. A receiver subclasses VideoCallbackStub, whose onTransact unpacks the
 * parcel and calls onVideoData. A sender turns an IBinder into a VideoCallback with asInterface,
 * which returns either the same-process object or a proxy that packs the same four values in the
 * same order and sends them. Both sides depend on the descriptor string and that argument order
 * matching.
 */
package com.rscja.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VideoCallback extends IInterface {

    abstract class VideoCallbackStub extends Binder implements VideoCallback {
        public VideoCallbackStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, so same-process callers skip parcelling entirely.
            attachInterface(this, "com.rscja.scanservice.IVideoCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Rejects a parcel whose interface token is not this descriptor before any
                // argument is read.
                data.enforceInterface("com.rscja.scanservice.IVideoCallback");
                onVideoData(data.readInt(), data.readInt(), data.readInt(), data.createByteArray());
                reply.writeNoException();
                return true;
            }
            // Every other code, including the framework's interface query, falls to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static VideoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.rscja.scanservice.IVideoCallback");
            if (iin != null && iin instanceof VideoCallback) {
                return (VideoCallback) iin;
            }
            return new VideoCallbackProxy(obj);
        }

        public static VideoCallback getDefault() {
            return VideoCallbackProxy.defaultImpl;
        }

        private static class VideoCallbackProxy implements VideoCallback {
            /**
             * Process-wide fallback used only when the remote side does not handle code 1; it
             * stays null unless assigned.
             */
            public static VideoCallback defaultImpl;
            private IBinder remote;

            VideoCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onVideoData(int type, int width, int height, byte[] videoData) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.rscja.scanservice.IVideoCallback");
                        _data.writeInt(type);
                        _data.writeInt(width);
                        _data.writeInt(height);
                        _data.writeByteArray(videoData);
                        // A false return means the receiver did not handle code 1, and the call
                        // then goes to defaultImpl if one was assigned. Otherwise readException
                        // rethrows any exception the receiver wrote into the reply.
                        if (!this.remote.transact(1, _data, _reply, 0) && getDefault() != null) {
                            getDefault().onVideoData(type, width, height, videoData);
                        } else {
                            _reply.readException();
                        }
                    } finally {
                        // Both parcels come from a shared pool through obtain and are handed back
                        // here even when the call throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows a checked exception (e.g. RemoteException) without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    void onVideoData(int type, int width, int height, byte[] data) throws RemoteException;
}
