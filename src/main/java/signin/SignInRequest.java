package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * A class for sign in request.
 */
public final class SignInRequest extends ParcelableBase {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();


    final int versionCode;

    final AccountRequest request;


    /**
     * Package-private, so requests are built only within the signin package.
     */
    SignInRequest(int versionCode, AccountRequest request) {
        this.versionCode = versionCode;
        this.request = request;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        // The version code goes first as field 1, and the account request as field 2; the creator
        // must read the same ids.
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeParcelable(parcel, 2, this.request, flags, false);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
