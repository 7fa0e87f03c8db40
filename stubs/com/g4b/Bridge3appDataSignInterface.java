// Stand-in AIDL of the external identity app com.g4b.shiminrenzheng: Bridge3appDataSignInterface.aidl as the aidl tool writes it.
package com.g4b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Bridge3appDataSignInterface extends IInterface {

    abstract class Stub extends Binder implements Bridge3appDataSignInterface {

        private static final String DESCRIPTOR = "com.g4b.Bridge3appDataSignInterface";
        static final int TRANSACTION_registerDataSignCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_dataSign = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static Bridge3appDataSignInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof Bridge3appDataSignInterface) {
                return (Bridge3appDataSignInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerDataSignCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerDataSignCallback(ITaskDataSignCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_dataSign:
                    data.enforceInterface(DESCRIPTOR);
                    dataSign(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Bridge3appDataSignInterface {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerDataSignCallback(ITaskDataSignCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerDataSignCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dataSign(String json, String name, String idcNum, String sig, String ts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    _data.writeString(name);
                    _data.writeString(idcNum);
                    _data.writeString(sig);
                    _data.writeString(ts);
                    mRemote.transact(TRANSACTION_dataSign, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void registerDataSignCallback(ITaskDataSignCallback cb) throws RemoteException;

    void dataSign(String json, String name, String idcNum, String sig, String ts) throws RemoteException;
}
