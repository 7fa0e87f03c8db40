// Stand-in AIDL of the external identity app com.g4b.shiminrenzheng: ITaskDataSignCallback.aidl as the aidl tool writes it.
package com.g4b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskDataSignCallback extends IInterface {

    abstract class Stub extends Binder implements ITaskDataSignCallback {

        private static final String DESCRIPTOR = "com.g4b.ITaskDataSignCallback";
        static final int TRANSACTION_actionDataSignPerformed = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITaskDataSignCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITaskDataSignCallback) {
                return (ITaskDataSignCallback) iin;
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
                case TRANSACTION_actionDataSignPerformed:
                    data.enforceInterface(DESCRIPTOR);
                    actionDataSignPerformed(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The Proxy here has no getInterfaceDescriptor() method. The proxy class the aidl tool
         * writes has one, and it returns DESCRIPTOR.
         */
        private static class Proxy implements ITaskDataSignCallback {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void actionDataSignPerformed(String Json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(Json);
                    mRemote.transact(TRANSACTION_actionDataSignPerformed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void actionDataSignPerformed(String Json) throws RemoteException;
}
