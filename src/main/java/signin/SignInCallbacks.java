/*
 * Declares the callback a sign-in service invokes with its response.
 */
package signin;

import android.os.IInterface;

/**
 * Callbacks the sign-in service calls when a sign-in request completes.
 */
public interface SignInCallbacks extends IInterface {

    void onSignInResponse(SignInResponse response);
}
