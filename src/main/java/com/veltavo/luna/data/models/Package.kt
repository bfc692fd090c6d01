/*
 * Holds package label data built from SPackage and lets it travel through a Parcel or Java
 * serialization. writeToParcel and PackageCreator.createFromParcel must keep the same field order:
 * id, name, alias, a presence int with an optional visibility int, then color. fromPackages
 * accepts a null list and returns an empty one.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SPackage
import java.io.Serializable

data class Package(
        val id: String?,
        var name: String?,
        var alias: String?,
        var labelVisible: Boolean?,
        var color: String?
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(id)
            writeString(name)
            writeString(alias)
            // A presence flag precedes the value so that null survives the round trip
            val visible = labelVisible
            if (visible == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (visible) 1 else 0)
            }
            writeString(color)
        }
    }

    class PackageCreator : Parcelable.Creator<Package> {

        /**
         * Reads the presence flag first, so 0 gives null without reading a second int, while 1
         * followed by 0 gives false.
         */
        override fun createFromParcel(parcel: Parcel): Package = Package(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
        )

        override fun newArray(size: Int): Array<Package?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Package> = PackageCreator()

        fun fromPackage(sPackage: SPackage) = Package(
                sPackage.id,
                sPackage.name,
                sPackage.alias,
                sPackage.labelVisible,
                sPackage.color
        )

        fun fromPackages(sPackages: List<SPackage>?): List<Package> =
                (sPackages ?: emptyList()).map(Companion::fromPackage)
    }
}
