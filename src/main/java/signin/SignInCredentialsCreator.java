/*
 * Reads SignInCredentials from a Parcel in the SafeParcel layout: a header giving where the object
 * ends, followed by fields each tagged with an id. Field 1 holds the scope list and field 2 the id
 * token.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

/**
 * Reads a SignInCredentials written by SignInCredentials.writeToParcel.
 */
final class SignInCredentialsCreator implements Parcelable.Creator<SignInCredentials> {

    @Override
    public final SignInCredentials createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends; the loop reads fields up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel stays null.
        List<String> scopes = null;
        String idToken = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    scopes = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 2:
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                // Unknown ids are skipped, so a parcel that carries extra fields still reads.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInCredentials(scopes, idToken);
    }

    @Override
    public final SignInCredentials[] newArray(int size) {
        return new SignInCredentials[size];
    }
}
