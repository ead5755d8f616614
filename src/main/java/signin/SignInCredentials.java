package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Credentials returned by a sign-in: a list of scopes and a token.
 */
public final class SignInCredentials extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<SignInCredentials> CREATOR = new SignInCredentialsCreator();


    /**
     * Scopes are written out but never affect getStatus.
     */
    private final List<String> scopes;

    private final String idToken;


    public SignInCredentials(List<String> scopes, String idToken) {
        this.scopes = scopes;
        this.idToken = idToken;
    }


    @Override
    public final Status getStatus() {
        // The status depends only on whether an ID token is present; an empty scope list still
        // gives Status.RESULT_SUCCESS.
        if (this.idToken != null) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 and 2 must match what SignInCredentialsCreator reads back.
        SafeParcelWriter.writeStringList(parcel, 1, this.scopes, false);
        SafeParcelWriter.writeString(parcel, 2, this.idToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
