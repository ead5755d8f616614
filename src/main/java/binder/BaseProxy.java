/*
 * Base for client-side binder proxies. Subclasses take a parcel from obtainData, write their
 * arguments, and pass it with a call code to transact.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote side of a binder interface: writes the interface token and sends calls to the binder.
 */
public abstract class BaseProxy implements IInterface {

    private final IBinder remote;

    private final String descriptor;


    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Starts every call with the descriptor as the interface token, which the stub checks with
     * enforceInterface.
     */
    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Sends the call and rethrows an exception the remote side wrote into the reply; recycles both parcels.
     */
    protected void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking two-way call that waits for the reply.
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
