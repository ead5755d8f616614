/*
 * Client-side proxy for the ISignInService binder interface; requestSignIn packs a request and a
 * callback binder into one transaction.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelHelper;

/**
 * A proxy class for the real sign-in service.
 */
public final class SignInServiceProxy extends BaseProxy {
    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void requestSignIn(SignInRequest signInRequest, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = obtainData();
        // Argument order in the Parcel is fixed: the request first, then the callbacks binder.
        ParcelHelper.writeParcelable(data, signInRequest);
        ParcelHelper.writeStrongBinder(data, callbacks);
        transact(12, data);
    }
}
