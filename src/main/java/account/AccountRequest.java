/*
 * Parcelable pair of an Account and an int session id in the SafeParcel layout, with the account
 * as field 1 and the session id as field 2. writeToParcel and createFromParcel must keep these ids
 * in step, since the reader picks fields only by id.
 */
package account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The account a sign-in asks for, and the session it belongs to.
 */
public final class AccountRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AccountRequest> CREATOR = new Parcelable.Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            Account account = null;
            int sessionId = 0;
            // The loop stops at the end recorded in the object header; absent fields leave account
            // null and sessionId 0.
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                        break;
                    case 2:
                        sessionId = SafeParcelReader.readInt(parcel, header);
                        break;
                    default:
                        // Ids other than 1 and 2 are skipped by their declared size rather than
                        // rejected.
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            // Throws if, after the loop, the position isn't exactly the recorded end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new AccountRequest(account, sessionId);
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };


    private final Account account;

    private final int sessionId;


    public AccountRequest(Account account, int sessionId) {
        this.account = account;
        this.sessionId = sessionId;
    }

    public final int getSessionId() {
        return this.sessionId;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // A null account is omitted here, and the reader turns the missing field back into null.
        SafeParcelWriter.writeParcelable(parcel, 1, this.account, flags, false);
        SafeParcelWriter.writeInt(parcel, 2, this.sessionId);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
