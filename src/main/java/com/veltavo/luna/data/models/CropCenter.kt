/*
 * Holds an optional crop point with nullable x and y, converts it from the client model, and
 * parcels it so that null coordinates survive the round trip.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SImage
import java.io.Serializable

data class CropCenter(var x: Int?, var y: Int?) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // each value is preceded by a presence flag
        val x = this.x
        // For example, CropCenter(5, null) writes 1, 5, 0, and the reader consumes the same three
        // ints in the same order.
        if (x == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(x)
        }
        val y = this.y
        if (y == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(y)
        }
    }

    companion object Factory {

        @JvmField
        val CREATOR: Parcelable.Creator<CropCenter> = object : Parcelable.Creator<CropCenter> {
            // Arguments are evaluated left to right, so x's flag and value are read before y's,
            // mirroring writeToParcel.
            override fun createFromParcel(source: Parcel) = CropCenter(
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt()
            )

            override fun newArray(size: Int): Array<CropCenter?> = arrayOfNulls(size)
        }

        /**
         * A null client crop center yields null rather than a CropCenter with two null
         * coordinates.
         */
        fun fromModel(sCropCenter: SImage.SCropCenter?): CropCenter? {
            return sCropCenter?.let {
                CropCenter(sCropCenter.x, sCropCenter.y)
            }
        }
    }
}
