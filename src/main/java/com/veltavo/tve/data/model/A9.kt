/*
 * Carries an optional app id and an optional s2s flag across Parcels; the flag is written as a
 * presence int followed by a value int, so reads must follow that order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class A9(
    val appId: String? = null,
    val s2s: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        // A leading flag marks whether s2s is present
        if (s2s == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (s2s) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<A9> {
        override fun createFromParcel(parcel: Parcel): A9 {
            // A presence int of 0 gives null; otherwise the next int gives true for any nonzero
            // value.
            return A9(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<A9?> {
            return arrayOfNulls(size)
        }
    }
}
