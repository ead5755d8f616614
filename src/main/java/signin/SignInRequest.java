/*
 * Wraps a version number and an AccountRequest as a safe-parcelable sign-in request, read back
 * through SignInRequestCreator.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * A class for sign in request.
 */
public final class SignInRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();


    final int versionCode;

    final AccountRequest request;


    SignInRequest(int versionCode, AccountRequest request) {
        this.versionCode = versionCode;
        this.request = request;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header opened here must be closed after the last field so that the object's length
        // is filled in. The fields are tagged 1 and 2, and with the final false a null request is
        // left out rather than written as null.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.request, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
