/*
 * Carries the payment service's answer back to the caller over binder. The caller creates a Stub
 * with its own onSuccess and onError and passes its binder through DiveepService.sendTransaction;
 * the other process then calls back through a Proxy. Both Proxy methods go through call, which
 * writes the interface token and, for onError only, the int code. onTransact reads exactly that
 * and dispatches on the transaction code.
 */
package io.fenneria.diveeplink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback the payment app answers a transaction through: a success, or a failure with a code
 * that DiveepLinkError.getByCode maps. A binder interface, as AIDL makes it, since it is handed to
 * the payment app's process.
 */
public interface ServiceListener extends IInterface {

    void onSuccess() throws RemoteException;

    void onError(int code) throws RemoteException;

    abstract class Stub extends Binder implements ServiceListener {
        private static final String DESCRIPTOR = "io.fenneria.diveeplink.ServiceListener";
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The two codes must stay distinct and identical on both sides, since onTransact tells the
         * calls apart only by them.
         */
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServiceListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ServiceListener ? (ServiceListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder, so only these two codes reach enforceInterface.
            if (code != TRANSACTION_onSuccess && code != TRANSACTION_onError) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // onError reads the int that call writes after the token; onSuccess has no payload to
            // read.
            if (code == TRANSACTION_onSuccess) onSuccess(); else onError(data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ServiceListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                call(TRANSACTION_onSuccess, null);
            }

            @Override
            public void onError(int code) throws RemoteException {
                call(TRANSACTION_onError, code);
            }

            /**
             * code is boxed so that null can mean no argument: onSuccess passes null and nothing
             * follows the token, while onError passes its int.
             */
            private void call(int transaction, Integer code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != null) data.writeInt(code);
                    // Flags 0 make the caller wait until the callback has run on the other side;
                    // readException then rethrows anything it reported.
                    remote.transact(transaction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
