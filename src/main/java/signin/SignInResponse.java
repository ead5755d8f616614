/*
 * Holds the outcome of a sign-in, made up of a version number, a ConnectionResult and an
 * AccountInfo, as a safe-parcelable object. The callback stub builds one through CREATOR and
 * passes it to onSignInResponse.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Response delivered at the end of a sign-in flow.
 */
public final class SignInResponse extends AbstractSafeParcelable {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();


    final int versionCode;

    private final ConnectionResult connectionResult;

    private final AccountInfo accountInfo;


    SignInResponse(int versionCode, ConnectionResult connectionResult, AccountInfo accountInfo) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final AccountInfo getAccountInfo() {
        return this.accountInfo;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Between the header calls, field 1 holds the version, field 2 the connection result and
        // field 3 the account info. The final false means a null parcelable is left out rather
        // than marked null.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.accountInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
