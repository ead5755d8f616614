/*
 * Receives sign-in callback transactions through a binder stub registered under the
 * ISignInCallbacks descriptor. dispatchTransaction reads the arguments for each known code from
 * the incoming Parcel. It forwards only the response, to the abstract onSignInResponse, and
 * acknowledges handled calls in the reply.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import binder.BinderStub;
import binder.ParcelHelper;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stub sign-in callback implementation.
 */
public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only the sign-in response is handed on; the other payloads are read and discarded.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3: {
                // Parcel values must be read in the order the caller wrote them, so the connection
                // result is read before the sign-in result.
                ConnectionResult connectionResult = ParcelHelper.readParcelable(data, ConnectionResult.CREATOR);
                SignInResult signInResult = ParcelHelper.readParcelable(data, SignInResult.CREATOR);
                break;
            }
            case 4: {
                Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }
            // Code 5 shares the default branch: it returns false without touching reply, so the
            // transaction is not handled here.
            case 5:
            default:
                return false;
            case 6: {
                Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8:
                onSignInResponse(ParcelHelper.readParcelable(data, SignInResponse.CREATOR));
                break;
            case 9: {
                SignInCredentials credentials = ParcelHelper.readParcelable(data, SignInCredentials.CREATOR);
                break;
            }
        }
        // Every code that breaks out of the switch reaches this line, which writes an empty
        // exception header before reporting success.
        reply.writeNoException();
        return true;
    }

}
