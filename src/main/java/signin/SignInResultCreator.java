/*
 * Rebuilds a SignInResult from a parcel in the safe-parcel layout. The object header gives the end
 * position, and each field header's id picks the target: version code (1), result code (2) or the
 * data Intent (3). Unknown ids are skipped, so extra fields don't break the read. Fields that
 * never appear keep 0, 0 and null.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a SignInResult written by SignInResult.writeToParcel.
 */
final class SignInResultCreator implements Parcelable.Creator<SignInResult> {

    @Override
    public final SignInResult createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int resultCode = 0;
        Intent data = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    data = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails the read when the loop did not stop exactly at the end the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(versionCode, resultCode, data);
    }

    @Override
    public final SignInResult[] newArray(int size) {
        return new SignInResult[size];
    }
}
