/*
 * Checks the sign-in binder types: a sign-in request answered through SignInCallbacksStub, parcel
 * round trips of the request, response, result and credential types, and how the stub's transact
 * handles each call code. Raw calls are built by hand in call(), with the callbacks' interface
 * token and each payload written through ParcelHelper. This lets the test see exactly which codes
 * are read and acknowledged and which are refused.
 */
package signin

import account.AccountInfo
import account.AccountRequest
import android.accounts.Account
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import binder.ParcelHelper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signinservice.SignInServiceStandIn

@RunWith(RobolectricTestRunner::class)
class SignInServiceProxyTest {
    private val account = Account("ann@example.com", "com.google")
    private val responses = mutableListOf<SignInResponse>()
    /**
     * Only onSignInResponse is overridden; it records responses, so tests can check that other
     * codes deliver none.
     */
    private val callbacks = object : SignInCallbacksStub() {
        override fun onSignInResponse(response: SignInResponse) {
            responses += response
        }
    }

    @Test
    fun requestSignInIsAnsweredThroughTheCallbacks() {
        SignInStart.requestSignIn(SignInServiceStandIn(account), AccountRequest(account, 7), callbacks)

        // Nothing is awaited, so the single response must have been delivered before requestSignIn
        // returned.
        val response = responses.single()
        assertTrue(response.connectionResult.isSuccess)
        assertEquals(account, response.accountInfo.account)
    }

    @Test
    fun parcelsSurviveAndStatusFollowsResultCodeAndIdToken() {
        val request = roundTrip(SignInRequest(1, AccountRequest(account, 7)), SignInRequest.CREATOR)
        // The nested AccountRequest keeps its session id 7 through the parcel.
        assertEquals(7, request.request.sessionId)
        val response = roundTrip(SignInResponse(1, ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED), AccountInfo(1, account)), SignInResponse.CREATOR)
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, response.connectionResult.errorCode)
        assertEquals(account, response.accountInfo.account)

        // The default SignInResult reads back as success and SignInResult(2, 1, Intent) as
        // canceled; credentials with an id token give success, and a null token gives canceled.
        assertEquals(Status.RESULT_SUCCESS, roundTrip(SignInResult(), SignInResult.CREATOR).status)
        assertEquals(Status.RESULT_CANCELED, roundTrip(SignInResult(2, 1, Intent("done")), SignInResult.CREATOR).status)
        assertEquals(Status.RESULT_SUCCESS, roundTrip(SignInCredentials(emptyList(), "token"), SignInCredentials.CREATOR).status)
        assertEquals(Status.RESULT_CANCELED, roundTrip(SignInCredentials(listOf("email"), null), SignInCredentials.CREATOR).status)
    }

    @Test
    fun otherCodesAreReadAndAcknowledgedUnknownOnesRefused() {
        val status = Status.RESULT_SUCCESS
        // Codes 3, 4, 6, 7 and 9 each read their payload and return true without producing a
        // SignInResponse.
        assertTrue(call(3, ConnectionResult.RESULT_SUCCESS, SignInResult()))
        assertTrue(call(4, status))
        assertTrue(call(6, status))
        assertTrue(call(7, status, GoogleSignInAccount.createDefault()))
        assertTrue(call(9, SignInCredentials(listOf("email"), "token")))
        assertTrue(responses.isEmpty())

        // Code 5 is refused even with a payload, and so is 99.
        assertFalse(call(5, status))
        assertFalse(call(99))
    }

    /** Sends one call to the callbacks; a handled one must have read its whole payload and answered. */
    private fun call(code: Int, vararg payload: Parcelable): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        // Written first, as binder calls carry the interface descriptor ahead of their arguments.
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks")
        payload.forEach { ParcelHelper.writeParcelable(data, it) }
        val handled = callbacks.transact(code, data, reply, 0)
        if (handled) {
            // No bytes left unread means the handler consumed exactly the payload that was
            // written.
            assertEquals(0, data.dataAvail())
            // Throws if the reply records an exception, so a handled call must have written a
            // clean reply header.
            reply.readException()
        } else {
            // A refused call leaves the reply empty.
            assertEquals(0, reply.dataSize())
        }
        // Parcels come from a shared pool, so both are handed back.
        data.recycle()
        reply.recycle()
        return handled
    }

    /** Writes, reads back through the creator, and checks the copy writes the same bytes. */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // The original bytes are captured before reading moves the position.
        val bytes = parcel.marshall()
        // Reading must start from the beginning, where writeToParcel started.
        parcel.setDataPosition(0)
        val copy = creator.createFromParcel(parcel)
        val again = Parcel.obtain()
        copy.writeToParcel(again, 0)
        // Matching bytes show that no field was lost, altered or reordered on the way through the
        // creator.
        assertArrayEquals(bytes, again.marshall())
        parcel.recycle()
        again.recycle()
        return copy
    }
}
