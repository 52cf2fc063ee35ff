/*
 * Binder interface through which clients register and unregister invalidation callbacks and
 * broadcast names of changed tables. Each Proxy method writes the interface token and its
 * arguments in a fixed order, and Stub.onTransact checks the token, reads the arguments in the
 * same order and calls the implementation. registerCallback and unregisterCallback wait for a
 * reply and rethrow any exception the implementation reported through it, while
 * broadcastInvalidation is one-way and returns nothing.
 */
package androidx.room;

/**
 * Binder interface with three transactions. Code 1 calls registerCallback and returns an int, code
 * 2 calls unregisterCallback, and code 3 calls broadcastInvalidation one-way.
 */
public interface IMultiInstanceInvalidationService
        extends android.os.IInterface {

    abstract class Stub
            extends android.os.Binder
            implements IMultiInstanceInvalidationService {

        public Stub() {
            // The descriptor registered here is the one queryLocalInterface looks up in
            // asInterface, so a caller in the same process gets this object without a proxy.
            attachInterface(this,
                    "androidx.room.IMultiInstanceInvalidationService");
        }

        public static IMultiInstanceInvalidationService asInterface(
                android.os.IBinder binder) {
            // A null binder gives null instead of a proxy.
            if (binder == null)
                return null;
            android.os.IInterface iInterface = binder.queryLocalInterface(
                    "androidx.room.IMultiInstanceInvalidationService");
            if ((iInterface != null)
                    && (iInterface instanceof IMultiInstanceInvalidationService))
                return (IMultiInstanceInvalidationService) iInterface;
            return new Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transactionCode, android.os.Parcel data,
                                  android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (transactionCode) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(
                            "androidx.room.IMultiInstanceInvalidationService");
                    return true;

                case 1: {
                    data.enforceInterface(
                            "androidx.room.IMultiInstanceInvalidationService");
                    // The binder and then the string are read in the order the proxy writes them.
                    // A null binder becomes a null callback through asInterface.
                    int iResult = registerCallback(
                            IMultiInstanceInvalidationCallback.Stub
                                    .asInterface(data.readStrongBinder()),
                            data.readString());
                    // The status is written before the result because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(iResult);
                    return true;
                }

                case 2: {
                    data.enforceInterface(
                            "androidx.room.IMultiInstanceInvalidationService");
                    unregisterCallback(
                            IMultiInstanceInvalidationCallback.Stub
                                    .asInterface(data.readStrongBinder()),
                            data.readInt());
                    // The reply holds only the exception status, which the proxy reads with
                    // readException.
                    reply.writeNoException();
                    return true;
                }

                case 3: {
                    data.enforceInterface(
                            "androidx.room.IMultiInstanceInvalidationService");
                    // Java evaluates arguments left to right, so clientId is read before the
                    // array, matching the order the proxy writes them.
                    broadcastInvalidation(data.readInt(),
                            data.createStringArray());
                    // No reply is written because the proxy sends this code one-way.
                    return true;
                }

            }
            // Unknown codes go to the default Binder handling.
            return super.onTransact(transactionCode, data, reply, flags);
        }

        private static class Proxy implements
                IMultiInstanceInvalidationService {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public int registerCallback(IMultiInstanceInvalidationCallback callback, String name) throws android.os.RemoteException {
                // Two parcels are taken from the pool and both are recycled in the finally block,
                // even when transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(
                            "androidx.room.IMultiInstanceInvalidationService");
                    // A null callback is sent as a null binder, which asInterface on the receiving
                    // side turns back into null.
                    data.writeStrongBinder(
                            callback != null ? callback.asBinder() : null);
                    data.writeString(name);
                    // Flag 0 makes the call synchronous, so it blocks until the remote side has
                    // written its reply.
                    remote.transact(1, data, reply,
                            0);
                    // Rethrows any exception the remote side wrote; it must come before readInt
                    // because the status precedes the result in the reply.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // result is assigned only inside the try, and every throwing path leaves by
                // exception, so the value returned here is always the one read from the reply.
                return result;
            }

            @Override
            public void unregisterCallback(IMultiInstanceInvalidationCallback
                                  callback, int clientId)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(
                            "androidx.room.IMultiInstanceInvalidationService");
                    data.writeStrongBinder(
                            callback != null ? callback.asBinder() : null);
                    data.writeInt(clientId);
                    // Synchronous like registerCallback; the reply carries only the exception status.
                    remote.transact(2, data, reply,
                            0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void broadcastInvalidation(int clientId, String[] tables)
                    throws android.os.RemoteException {
                // Only a data parcel is needed because the call is one-way.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(
                            "androidx.room.IMultiInstanceInvalidationService");
                    data.writeInt(clientId);
                    data.writeStringArray(tables);
                    // With FLAG_ONEWAY the call returns without waiting, and errors in the remote
                    // implementation are not reported back to this caller.
                    remote.transact(3, data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Over a Proxy this call blocks until the int result arrives; on the Stub side it is what
     * transaction code 1 dispatches to.
     */
    int registerCallback(IMultiInstanceInvalidationCallback callback, String name) throws android.os.RemoteException;

    void broadcastInvalidation(int clientId, String[] tables)
            throws android.os.RemoteException;

    void unregisterCallback(IMultiInstanceInvalidationCallback callback, int clientId)
            throws android.os.RemoteException;
}
