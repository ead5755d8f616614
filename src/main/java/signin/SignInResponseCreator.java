/*
 * Reads a SignInResponse from a Parcel in the SafeParcel layout: a header giving where the object
 * ends, followed by id-tagged fields. Field 1 is the version code, field 2 a ConnectionResult and
 * field 3 an AccountInfo.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import account.AccountInfo;

/**
 * Reads a SignInResponse written by SignInResponse.writeToParcel.
 */
final class SignInResponseCreator implements Parcelable.Creator<SignInResponse> {

    @Override
    public final SignInResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Without field 1 the version stays 0; nested objects that are absent stay null.
        int versionCode = 0;
        ConnectionResult connectionResult = null;
        AccountInfo accountInfo = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Each nested object is read by its own class's CREATOR.
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                case 3:
                    accountInfo = SafeParcelReader.createParcelable(parcel, header, AccountInfo.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that carries extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(versionCode, connectionResult, accountInfo);
    }

    @Override
    public final SignInResponse[] newArray(int size) {
        return new SignInResponse[size];
    }
}
