/*
 * Declares the remote interface a client uses to register a result callback, ask whether a
 * language code needs an update, start that update and fetch the list of new languages.
 * LanguageUpdateStub attaches itself under its descriptor, so a lookup by that token in the same
 * process finds it. Its onTransact turns codes 1 to 5 into calls on the abstract methods and
 * writes any result into the reply after the no-exception header. Implementers subclass the stub
 * and supply the five methods.
 */
package com.coloros.uxdesign.language.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LanguageUpdate extends IInterface {

    void registerCallback(DataCallback dataCallback);

    void unregisterCallback(DataCallback dataCallback);

    void startUpdate(String language);

    boolean needsUpdate(String language);

    String getNewLanguageList();

    public static abstract class LanguageUpdateStub extends Binder implements LanguageUpdate {

        public LanguageUpdateStub() {
            // Attaching under the descriptor lets queryLocalInterface in the same process return
            // this object directly instead of a proxy.
            attachInterface(this, "com.coloros.uxdesign.language.service.ILanguageUpdate");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;

            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.coloros.uxdesign.language.service.ILanguageUpdate");
                        // The callback arrives as a raw binder, and asInterface turns it into a
                        // proxy or the local object before it is registered.
                        registerCallback(DataCallback.DataCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.coloros.uxdesign.language.service.ILanguageUpdate");
                        unregisterCallback(DataCallback.DataCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.coloros.uxdesign.language.service.ILanguageUpdate");
                        startUpdate(data.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.coloros.uxdesign.language.service.ILanguageUpdate");
                        boolean needsUpdate = needsUpdate(data.readString());
                        reply.writeNoException();
                        // The boolean travels as an int, 1 for true and 0 for false, placed after
                        // the header that the caller's readException consumes first.
                        reply.writeInt(needsUpdate ? 1 : 0);
                        return true;
                    case 5:
                        data.enforceInterface("com.coloros.uxdesign.language.service.ILanguageUpdate");
                        String newLanguageList = getNewLanguageList();
                        reply.writeNoException();
                        // The list comes back as one string, written after the no-exception
                        // header.
                        reply.writeString(newLanguageList);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.coloros.uxdesign.language.service.ILanguageUpdate");
                result = true;
            }

            return result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

    }
}
