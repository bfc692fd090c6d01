/*
 * Wraps a title so it can travel through a Parcel. It is written by writeToParcel and rebuilt by
 * the CREATOR field, which the Parcelable framework looks up.
 */
package com.veltavo.luna.templateengine

import android.os.Parcel
import android.os.Parcelable

data class ShowItemContext(
    val title: String = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
    }

    override fun describeContents(): Int = 0

    class ShowItemContextCreator : Parcelable.Creator<ShowItemContext> {
        /**
         * The !! throws on a null string, which writeToParcel never writes because title is
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): ShowItemContext =
            ShowItemContext(parcel.readString()!!)

        override fun newArray(size: Int): Array<ShowItemContext?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowItemContext> =
            ShowItemContextCreator()
    }
}
