/*
 * Static helpers for binder proxies and stubs. readParcelable undoes writeParcelable, reading the
 * presence flag first.
 */
package binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes nullable parcelables and binders in the layout of generated binder code.
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    /**
     * Reads the presence flag, then the value; a flag of 0 means null.
     */
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        // Flags 0 write it as a plain value, not as a return value.
        value.writeToParcel(parcel, 0);
    }

    public static void writeStrongBinder(Parcel parcel, IInterface value) {
        // A null interface writes a null binder instead of failing.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
