// Stand-in AIDL of the external identity app com.g4b.shiminrenzheng: ITaskQRCallback.aidl as the aidl tool writes it.
package com.g4b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskQRCallback extends IInterface {

    abstract class Stub extends Binder implements ITaskQRCallback {

        private static final String DESCRIPTOR = "com.g4b.ITaskQRCallback";
        static final int TRANSACTION_actionQRPerformed = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITaskQRCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITaskQRCallback) {
                return (ITaskQRCallback) iin;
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
                case TRANSACTION_actionQRPerformed:
                    data.enforceInterface(DESCRIPTOR);
                    actionQRPerformed(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The Proxy here has no getInterfaceDescriptor() method. The proxy class the aidl tool
         * writes has one, and it returns DESCRIPTOR.
         */
        private static class Proxy implements ITaskQRCallback {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void actionQRPerformed(String Json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(Json);
                    mRemote.transact(TRANSACTION_actionQRPerformed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void actionQRPerformed(String Json) throws RemoteException;
}
