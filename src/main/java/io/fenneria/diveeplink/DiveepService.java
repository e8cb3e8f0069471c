/*
 * Defines the one-call binder contract for handing a payment transaction to the bound service.
 * asInterface turns the IBinder that a ServiceConnection receives into a DiveepService. When the
 * service lives in the same process, that is the service object itself; otherwise it is a Proxy
 * that writes the ten values and the listener's binder into a Parcel. On the service side,
 * Stub.onTransact reads them back in the same order and calls its own sendTransaction. The outcome
 * does not come back as a return value: the service answers later through the ServiceListener
 * passed in.
 */
package io.fenneria.diveeplink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The payment app's bound service (action io.fenneria.diveep.feature.aidl.devicetoken). A binder
 * interface, as AIDL makes it: Stub for the service side, asInterface for the caller, which gets a
 * Proxy over Parcels when the service is in another process.
 */
public interface DiveepService extends IInterface {

    void sendTransaction(String packageName, String version, String deviceToken, long amount, String currency,
            String localDateTime, String reference, String info, String originalReference, String originalDate,
            ServiceListener serviceListener) throws RemoteException;

    abstract class Stub extends Binder implements DiveepService {
        /**
         * Both sides must use this same string. The Proxy writes it as the interface token, and
         * enforceInterface in onTransact rejects a Parcel whose token differs.
         */
        private static final String DESCRIPTOR = "io.fenneria.diveeplink.DiveepService";
        /**
         * This is the only transaction code; any other code falls through to Binder's own
         * handling.
         */
        static final int TRANSACTION_sendTransaction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DiveepService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A local match means caller and service share a process, so calls go straight to the
            // object without any Parcel.
            return local instanceof DiveepService ? (DiveepService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any other check or token enforcement.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_sendTransaction) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            // The arguments are read in the order the Proxy writes them (Java evaluates left to right)
            sendTransaction(data.readString(), data.readString(), data.readString(), data.readLong(), data.readString(),
                    data.readString(), data.readString(), data.readString(), data.readString(), data.readString(),
                    ServiceListener.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements DiveepService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendTransaction(String packageName, String version, String deviceToken, long amount,
                    String currency, String localDateTime, String reference, String info, String originalReference,
                    String originalDate, ServiceListener serviceListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(version);
                    data.writeString(deviceToken);
                    data.writeLong(amount);
                    data.writeString(currency);
                    data.writeString(localDateTime);
                    data.writeString(reference);
                    data.writeString(info);
                    data.writeString(originalReference);
                    data.writeString(originalDate);
                    // A null listener travels as a null binder, which Stub.asInterface on the
                    // service side turns back into null.
                    data.writeStrongBinder(serviceListener != null ? serviceListener.asBinder() : null);
                    // Flags 0 make the call synchronous: this thread waits until the service's
                    // onTransact has returned.
                    remote.transact(TRANSACTION_sendTransaction, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply; after
                    // writeNoException on the service side it does nothing.
                    reply.readException();
                } finally {
                    // Recycled in finally so both Parcels return to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
