// A stand-in for the sign-in service, not the real one.
package signinservice;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import account.AccountInfo;
import binder.ParcelHelper;
import signin.SignInRequest;

/**
 * A plain stand-in for the sign-in service, not the real one: it answers each sign-in request at
 * once, through the caller's callbacks, with the account it was given (or "sign-in required" when
 * it was given none).
 */
public final class SignInServiceStandIn extends Binder {

    public static final String DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInService";

    private static final String CALLBACKS_DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInCallbacks";

    private static final int REQUEST_SIGN_IN = 12;

    private static final int ON_SIGN_IN_RESPONSE = 8;


    private final Account signedInAccount;


    public SignInServiceStandIn(Account signedInAccount) {
        this.signedInAccount = signedInAccount;
    }


    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != REQUEST_SIGN_IN) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        SignInRequest request = ParcelHelper.readParcelable(data, SignInRequest.CREATOR);
        IBinder callbacks = data.readStrongBinder();
        if (request == null || callbacks == null) {
            reply.writeException(new IllegalArgumentException("A sign-in needs a request and callbacks"));
            return true;
        }
        // The request is only checked for null, and the answer depends on the constructor's
        // account alone, whereas the real service resolves the account the request asks for.
        respond(callbacks);
        reply.writeNoException();
        return true;
    }

    private void respond(IBinder callbacks) throws RemoteException {
        ConnectionResult result = this.signedInAccount != null
                ? ConnectionResult.RESULT_SUCCESS
                : new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        AccountInfo accountInfo = this.signedInAccount != null ? new AccountInfo(1, this.signedInAccount) : null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACKS_DESCRIPTOR);
            // A SignInResponse as the service writes it: presence flag, then fields 1 to 3.
            data.writeInt(1);
            int headerPosition = SafeParcelWriter.beginObjectHeader(data);
            SafeParcelWriter.writeInt(data, 1, 1);
            SafeParcelWriter.writeParcelable(data, 2, result, 0, false);
            SafeParcelWriter.writeParcelable(data, 3, accountInfo, 0, false);
            SafeParcelWriter.finishObjectHeader(data, headerPosition);
            callbacks.transact(ON_SIGN_IN_RESPONSE, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
