package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import api.StatusResult;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Result of a sign-in operation.
 */
public final class SignInResult extends ParcelableBase implements StatusResult {

    /**
     * Parcelable creator used when a SignInResult is read from a Parcel.
     */
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();


    final int versionCode;

    private int resultCode;

    private Intent data;


    /**
     * Defaults to version 2, result code 0 and no intent, so getStatus returns Status.u.
     */
    public SignInResult() {
        this(2, 0, null);
    }


    SignInResult(int versionCode, int resultCode, Intent data) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Gets the status object that corresponds to the resultCode.
     */
    @Override
    public final Status getStatus() {
        // Only result code 0 maps to Status.u; any other code gives Status.y.
        if (this.resultCode == 0) {
            return Status.u;
        }
        return Status.y;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 3 must match what SignInResultCreator reads back.
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeInt(parcel, 2, this.resultCode);
        ParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
