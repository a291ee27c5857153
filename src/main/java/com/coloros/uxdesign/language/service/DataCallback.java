/*
 * Defines a Binder callback that carries either a result string or an integer error code across
 * processes. The stub's onTransact checks the interface token, then turns transaction 1 into
 * onSuccess and transaction 2 into onError. The proxy packs the same calls into parcels and sends
 * them through the remote binder. asInterface chooses between a local object and a new proxy, and
 * the proxy hands a call to the static default implementation when transact returns false and one
 * is set.
 */
package com.coloros.uxdesign.language.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataCallback extends IInterface {

    void onSuccess(String data);

    void onError(int type);

    public static abstract class DataCallbackStub extends Binder implements DataCallback {

        /**
         * Returns null for a null binder. It returns the local object when queryLocalInterface
         * yields a DataCallback for this token, and otherwise wraps the binder in a proxy that
         * forwards each call over IPC.
         */
        public static DataCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.coloros.uxdesign.language.service.IDataCallback");
            if (iInterface == null || (!(iInterface instanceof DataCallback))) {
                return new DataCallbackProxy(iBinder);
            }
            return (DataCallback) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // An INTERFACE_TRANSACTION asks for the descriptor and is answered at the end by
            // writing the token. Code 1 maps to onSuccess, code 2 to onError, and unknown codes
            // fall through to Binder's default handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // enforceInterface reads the token written by the proxy's
                        // writeInterfaceToken and throws if it differs, so the argument is read
                        // only after a matching header.
                        data.enforceInterface("com.coloros.uxdesign.language.service.IDataCallback");
                        onSuccess(data.readString());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.coloros.uxdesign.language.service.IDataCallback");
                        onError(data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("com.coloros.uxdesign.language.service.IDataCallback");
            return true;
        }

        public static DataCallback getDefaultImpl() {
            return DataCallbackProxy.defaultImpl;
        }

        private static class DataCallbackProxy implements DataCallback {

            /**
             * When set, this receives the calls whose transact returns false.
             */
            public static DataCallback defaultImpl;
            private IBinder remote;

            DataCallbackProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.coloros.uxdesign.language.service.IDataCallback");
                        _data.writeString(data);
                        // If transact returns false and a default implementation exists, the call
                        // goes to that implementation instead. Otherwise readException rethrows
                        // any exception the remote side wrote into the reply.
                        if (remote.transact(1, _data, _reply, 0) || null == DataCallbackStub.getDefaultImpl()) {
                            _reply.readException();
                        } else {
                            DataCallbackStub.getDefaultImpl().onSuccess(data);
                        }
                    } finally {
                        // Both parcels come from the shared pool and are recycled even if transact
                        // or readException throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable throwable) {
                    // onSuccess declares no checked exceptions, so sneakyThrow lets a
                    // RemoteException escape unwrapped.
                    throw sneakyThrow(throwable);
                }
            }

            @Override
            public void onError(int type) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.coloros.uxdesign.language.service.IDataCallback");
                        _data.writeInt(type);
                        // Same flow as onSuccess, with transaction code 2 and an int payload.
                        if (remote.transact(2, _data, _reply, 0) || null == DataCallbackStub.getDefaultImpl()) {
                            _reply.readException();
                        } else {
                            DataCallbackStub.getDefaultImpl().onError(type);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            // Rethrows a checked exception such as RemoteException without declaring it
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
