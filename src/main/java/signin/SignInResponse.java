package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountInfo;
import connection.ConnectionResult;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Response delivered at the end of a sign-in flow.
 */
public final class SignInResponse extends ParcelableBase {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();


    final int versionCode;

    private final ConnectionResult connectionResult;

    private final AccountInfo accountInfo;


    /**
     * Package-private; instances come from the creator or the signin package.
     */
    SignInResponse(int versionCode, ConnectionResult connectionResult, AccountInfo accountInfo) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    /**
     * This is the same ConnectionResult instance that was passed to the constructor.
     */
    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final AccountInfo getAccountInfo() {
        return this.accountInfo;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 3 must match what SignInResponseCreator reads back, or fields are read
        // into the wrong slots.
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, this.accountInfo, flags, false);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
