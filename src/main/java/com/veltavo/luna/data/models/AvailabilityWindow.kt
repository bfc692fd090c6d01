/*
 * Holds a package id with its playable start and end dates, built from SAvailabilityWindow values
 * and passed between Android components through either a Parcel or Java serialization.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SAvailabilityWindow
import java.io.Serializable
import java.util.Date

data class AvailabilityWindow(
    val packageId: String?,
    val playableStart: Date?,
    val playableEnd: Date?
) : Parcelable, Serializable {
    /**
     * The write order (id, then start, then end) must match the read order in createFromParcel;
     * the dates go through writeSerializable, so null dates round-trip as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packageId)
        out.writeSerializable(playableStart)
        out.writeSerializable(playableEnd)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvailabilityWindow> = AvailabilityWindowCreator()

        fun fromWindow(window: SAvailabilityWindow): AvailabilityWindow {
            return AvailabilityWindow(
                window.packageId,
                window.playableStart,
                window.playableEnd
            )
        }

        /**
         * A null input list yields an empty list, so callers never receive null.
         */
        fun fromWindows(availabilityWindows: List<SAvailabilityWindow>?): List<AvailabilityWindow> {
            return availabilityWindows?.map { AvailabilityWindow.fromWindow(it) } ?: emptyList()
        }
    }

    class AvailabilityWindowCreator : Parcelable.Creator<AvailabilityWindow> {
        override fun createFromParcel(parcel: Parcel): AvailabilityWindow =
            AvailabilityWindow(
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?
            )

        override fun newArray(size: Int): Array<AvailabilityWindow?> = arrayOfNulls(size)
    }
}
