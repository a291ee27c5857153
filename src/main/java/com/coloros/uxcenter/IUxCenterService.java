/*
 * Declares a binder contract whose methods take package and app name strings together with config,
 * version-request and download entities, and return download ids or a version response.
 * IUxCenterServiceStub is the receiving end. Its onTransact maps each incoming transaction code to
 * one interface method, checks the interface token, unpacks the arguments from the data parcel in
 * a fixed order, and writes any result into the reply parcel. Concrete services extend the stub
 * and implement the methods. Parcelable arguments are rebuilt through each type's CREATOR object.
 */
package com.coloros.uxcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IUxCenterService extends IInterface {

    void setConfig(String packageName, String appName , UxCenterConfig config);

    /**
     * Handled as transaction code 4, although it is declared second: codes are fixed by the cases
     * in onTransact, not by declaration order.
     */
    void requestVersion(int type, String packageName, String appName
            ,UxVersionRequestEntity requestEntity);

    /**
     * Handled as transaction code 2.
     */
    void reportUpdate(String packageName, String appName,long date, UxVersionRequestEntity requestEntity);

    void cancelDownload(String packageName, String appName);

    /**
     * Transaction code 5, the only method whose reply carries a parcelable; the reply puts a 1/0
     * presence flag before it.
     */
    UxVersionResponseEntity queryVersion(UxVersionRequestEntity requestEntity);

    long enqueueDownload(String packageName, String appName,UxDownloadRequestEntity requestEntity);

    void pauseDownload(String packageName, String appName, long downloadId);

    void resumeDownload(String packageName, String appName, long downloadId);

    void deleteDownload(String packageName, String appName, long downloadId);

    void deleteDownloads(String packageName, String appName, long[] downloadIds);

    /**
     * Transaction code 7; the list arrives through createTypedArrayList and the ids go back as one
     * long array.
     */
    long[] enqueueDownloads(String packageName, String appName, List<UxDownloadRequestEntity> requestEntity);

    /**
     * Receiving side of the contract; subclasses supply the eleven methods and inherit the parcel
     * decoding below.
     */
    abstract class IUxCenterServiceStub extends Binder implements IUxCenterService {
        public  IUxCenterServiceStub(){
            // Registers this object under the descriptor string, so queryLocalInterface with that
            // descriptor returns it and the enforceInterface checks below match what callers
            // write.
            this.attachInterface(this,"com.coloros.uxcenter.IUxCenterService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays true for every handled code; only the default branch can turn it false through
            // Binder's own answer.
            boolean result = true;
            switch (code) {
                case 1:
                    // Each case checks the interface token first, and a mismatch throws before any
                    // argument is read.
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    // A nullable parcelable arrives as an int flag followed by its fields: nonzero
                    // means present and 0 means null, so setConfig can receive a null config.
                    setConfig(data.readString(), data.readString(), data.readInt() != 0 ? UxCenterConfig.CREATOR.parseFromParcel(data): null);
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    // Arguments must be read in the order the caller wrote them (two strings, the
                    // long, then the flagged entity), or every later field is misread.
                    reportUpdate(data.readString(),data.readString(),data.readLong(),
                            data.readInt() !=0 ?UxVersionRequestEntity.CREATOR.parseFromParcel(data):null);
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    cancelDownload(data.readString(),data.readString());
                    reply.writeNoException();
                    break;
                case 4:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    requestVersion(data.readInt(),data.readString(),data.readString(),
                            data.readInt() !=0 ?UxVersionRequestEntity.CREATOR.parseFromParcel(data):null);
                    reply.writeNoException();
                    break;
                case 5:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    UxVersionResponseEntity responseEntity = queryVersion(data.readInt() !=0 ?
                            UxVersionRequestEntity.CREATOR.parseFromParcel(data):null);
                    reply.writeNoException();
                    // Uses the same flag convention as requests: after the exception header comes
                    // 1 plus the entity's fields, or just 0 when the service returned null.
                    if(responseEntity !=null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, the usual marker for
                        // values written as return results.
                        responseEntity.writeToParcel(reply,1);
                    }else{
                        reply.writeInt(0);
                    }
                    break;
                case 6:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    long downloadId = enqueueDownload(data.readString(),data.readString(),
                            data.readInt() !=0? UxDownloadRequestEntity.CREATOR.parseFromParcel(data):null);
                    reply.writeNoException();
                    // The id follows the exception header and is read by the caller as the call's
                    // return value.
                    reply.writeLong(downloadId);
                    break;
                case 7:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    // There is no presence flag here: createTypedArrayList reads an element count
                    // and then each element behind its own null flag.
                    long[] downloadIds = enqueueDownloads(data.readString(),data.readString(),
                            data.createTypedArrayList(UxDownloadRequestEntity.CREATOR));
                   reply.writeNoException();
                   reply.writeLongArray(downloadIds);
                    break;
                case 8:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    pauseDownload(data.readString(),data.readString(),data.readLong());
                    reply.writeNoException();
                    break;
                case 9:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    resumeDownload(data.readString(),data.readString(),data.readLong());
                    reply.writeNoException();
                    break;
                case 10:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    deleteDownload(data.readString(),data.readString(),data.readLong());
                    reply.writeNoException();
                    break;
                case 11:
                    data.enforceInterface("com.coloros.uxcenter.IUxCenterService");
                    // createLongArray reads a length followed by that many longs.
                    deleteDownloads(data.readString(),data.readString(),data.createLongArray());
                    reply.writeNoException();
                    break;
                // Answers the descriptor query without enforceInterface, because this transaction
                // carries no token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.coloros.uxcenter.IUxCenterService");
                    break;
                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
