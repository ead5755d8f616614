/*
 * Wraps the service binder in a SignInServiceProxy and sends the account request inside a
 * SignInRequest built with a fixed first argument of 1. A RemoteException from the binder reaches
 * the caller.
 */
package signin;

import android.os.IBinder;
import android.os.RemoteException;

import account.AccountRequest;

/**
 * Starts a sign-in from outside this package: sends the account request to the sign-in service,
 * which answers through the callbacks.
 */
public final class SignInStart {

    private SignInStart() {
    }

    public static void requestSignIn(IBinder service, AccountRequest request, SignInCallbacks callbacks) throws RemoteException {
        new SignInServiceProxy(service).requestSignIn(new SignInRequest(1, request), callbacks);
    }
}
