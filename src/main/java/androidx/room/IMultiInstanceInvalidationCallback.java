/*
 * Binder interface through which a process receives table-invalidation notices. Stub is the
 * receiving side and Proxy the sending side. asInterface returns the local object when the binder
 * belongs to this process and otherwise wraps it in a Proxy. The Proxy writes the interface token
 * and the table-name array and sends transaction 1 one-way; Stub.onTransact checks the token,
 * rebuilds the array and calls onInvalidation.
 */
package androidx.room;

/**
 * Binder interface with a single transaction, code 1, which carries a string array to onInvalidation.
 */
public interface IMultiInstanceInvalidationCallback
        extends android.os.IInterface {

    abstract class Stub
            extends android.os.Binder
            implements IMultiInstanceInvalidationCallback {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it for callers in the same process; the descriptor string must be
            // identical everywhere it is used.
            attachInterface(this,
                    "androidx.room.IMultiInstanceInvalidationCallback");
        }

        public static IMultiInstanceInvalidationCallback asInterface(
                android.os.IBinder binder) {
            // A null binder gives a null callback instead of a proxy.
            if (binder == null)
                return null;
            android.os.IInterface iInterface = binder.queryLocalInterface(
                    "androidx.room.IMultiInstanceInvalidationCallback");
            if ((iInterface != null)
                    && (iInterface instanceof IMultiInstanceInvalidationCallback))
                return (IMultiInstanceInvalidationCallback) iInterface;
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
                    // Answers a descriptor query with the same string attached in the constructor.
                    reply.writeString(
                            "androidx.room.IMultiInstanceInvalidationCallback");
                    return true;
                case 1:
                    // enforceInterface throws SecurityException when the token written by the
                    // sender does not match this descriptor.
                    data.enforceInterface(
                            "androidx.room.IMultiInstanceInvalidationCallback");
                    onInvalidation(data.createStringArray());
                    // No reply is written because the proxy sends this code one-way with a null
                    // reply parcel.
                    return true;
            }
            // Any other code goes to the default Binder handling.
            return super.onTransact(transactionCode, data, reply, flags);
        }

        private static class Proxy
                implements IMultiInstanceInvalidationCallback {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInvalidation(String[] tables)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(
                            "androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is
                    // needed and no result or remote exception comes back. The finally block
                    // recycles the parcel even if transact throws.
                    remote.transact(1, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onInvalidation(String[] tables)
            throws android.os.RemoteException;
}
