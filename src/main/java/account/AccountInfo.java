/*
 * Parcelable pair of a version code and an android.accounts.Account, kept in the SafeParcel
 * layout. writeToParcel opens an object header, writes field 1 (the version code) and field 2 (the
 * account), then closes the header so it records the object's length. createFromParcel reads
 * headers until that recorded end and builds the object through the public constructor.
 */
package account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The account a sign-in resolved to.
 */
public final class AccountInfo extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int versionCode = 0;
            Account account = null;
            // Fields are matched by id rather than by position, so their order in the parcel
            // doesn't matter, and an absent field keeps its start value of 0 or null.
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        versionCode = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                        break;
                    default:
                        // An unknown id is skipped using the size in its header, so a parcel
                        // carrying extra fields still reads.
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new AccountInfo(versionCode, account);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };


    private final int versionCode;

    private final Account account;


    public AccountInfo(int versionCode, Account account) {
        this.versionCode = versionCode;
        this.account = account;
    }

    public final Account getAccount() {
        return this.account;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // With writeNull false a null account is left out of the parcel, and the reader above then
        // keeps it null.
        SafeParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
