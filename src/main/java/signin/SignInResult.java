package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Result of a sign-in operation.
 */
public final class SignInResult extends AbstractSafeParcelable implements Result {

    /**
     * Parcelable creator used when a SignInResult is read from a Parcel.
     */
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();


    final int versionCode;

    private int resultCode;

    private Intent data;


    /**
     * Defaults to version 2, result code 0 and no intent, so getStatus returns Status.RESULT_SUCCESS.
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
        // Only result code 0 maps to Status.RESULT_SUCCESS; any other code gives Status.RESULT_CANCELED.
        if (this.resultCode == 0) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 3 must match what SignInResultCreator reads back.
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeInt(parcel, 2, this.resultCode);
        SafeParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
