// Stand-in AIDL of the external identity app com.g4b.shiminrenzheng: Bridge3appQRInterface.aidl as the aidl tool writes it.
package com.g4b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Bridge3appQRInterface extends IInterface {

    abstract class Stub extends Binder implements Bridge3appQRInterface {

        private static final String DESCRIPTOR = "com.g4b.Bridge3appQRInterface";
        static final int TRANSACTION_registerQRCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_SignData = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static Bridge3appQRInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof Bridge3appQRInterface) {
                return (Bridge3appQRInterface) iin;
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
                case TRANSACTION_registerQRCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerQRCallback(ITaskQRCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SignData:
                    data.enforceInterface(DESCRIPTOR);
                    SignData(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Bridge3appQRInterface {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerQRCallback(ITaskQRCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerQRCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void SignData(String signText) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(signText);
                    mRemote.transact(TRANSACTION_SignData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void registerQRCallback(ITaskQRCallback cb) throws RemoteException;

    void SignData(String signText) throws RemoteException;
}
