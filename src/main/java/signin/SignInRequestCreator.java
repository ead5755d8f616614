/*
 * Reads a SignInRequest from a Parcel in the SafeParcel layout: a header giving where the object
 * ends, followed by id-tagged fields. Field 1 is the version code and field 2 a nested
 * AccountRequest.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import account.AccountRequest;

/**
 * Reads a SignInRequest written by SignInRequest.writeToParcel.
 */
final class SignInRequestCreator implements Parcelable.Creator<SignInRequest> {

    @Override
    public final SignInRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Without field 1 the version stays 0; without field 2 the request stays null.
        int versionCode = 0;
        AccountRequest request = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The nested object is read by AccountRequest's own CREATOR.
                    request = SafeParcelReader.createParcelable(parcel, header, AccountRequest.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that carries extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInRequest(versionCode, request);
    }

    @Override
    public final SignInRequest[] newArray(int size) {
        return new SignInRequest[size];
    }
}
