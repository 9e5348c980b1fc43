/*
 * Binder interface for a remote licence check, with its Stub and Proxy. Stub.asInterface returns
 * the service object itself when it lives in this process, and otherwise wraps the binder in a
 * Proxy. The Proxy's checkLicense writes the interface token and the AID into a parcel, and sends
 * it as the first call transaction code. It then rethrows any exception the service reported and
 * returns the int from the reply.
 */
package com.lorvito.arm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The licence service of the LG U+ store app, bound by the action named after this interface.
 */
public interface ArmInterface extends IInterface
{
    int checkLicense(String aid) throws RemoteException;

    /** Turns the binder handed to ArmServiceConnection into the interface. */
    abstract class Stub extends Binder implements ArmInterface
    {
        static final String DESCRIPTOR = ArmInterface.class.getName();
        static final int TRANSACTION_checkLicense = IBinder.FIRST_CALL_TRANSACTION;

        public static ArmInterface asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            // The descriptor is the interface's class name, so both sides must use the same class
            // name for this local lookup and the token check.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ArmInterface)
                return (ArmInterface) local;
            return new Proxy(binder);
        }
    }

    class Proxy implements ArmInterface
    {
        private final IBinder remote;

        Proxy(IBinder remote)
        {
            this.remote = remote;
        }

        public IBinder asBinder()
        {
            return remote;
        }

        public int checkLicense(String aid) throws RemoteException
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                data.writeInterfaceToken(Stub.DESCRIPTOR);
                data.writeString(aid);
                remote.transact(Stub.TRANSACTION_checkLicense, data, reply, 0);
                reply.readException();
                return reply.readInt();
            }
            finally
            {
                // Both parcels come from the pool and are returned in finally, even when transact
                // or readException throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
