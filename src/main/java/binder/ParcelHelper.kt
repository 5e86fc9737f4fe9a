package binder

import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    /** Writes a presence flag, then the value. */
    fun writeTyped(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
