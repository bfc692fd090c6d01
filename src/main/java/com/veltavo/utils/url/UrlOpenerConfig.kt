/*
 * Holds the colour, title and share-menu options for external pages and makes them Parcelable by
 * hand. writeToParcel and createFromParcel must keep the same field order. Each nullable colour is
 * written as a presence flag, followed by its value only when present. The two booleans follow,
 * written as ints.
 */
package com.veltavo.utils.url

import android.os.Parcel
import android.os.Parcelable

data class UrlOpenerConfig(
    val externalPageToolbarColor: Int? = null,
    val externalPageNavigationBarColor: Int? = null,
    val externalPageShowTitle: Boolean = true,
    val externalPageShowShareMenu: Boolean = true
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: a toolbar colour of 5 writes 1 then 5, while null writes a single 0.
        externalPageToolbarColor?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        externalPageNavigationBarColor?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        out.writeInt(if (externalPageShowTitle) 1 else 0)
        out.writeInt(if (externalPageShowShareMenu) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = UrlOpenerConfigCreator()
    }

    class UrlOpenerConfigCreator : Parcelable.Creator<UrlOpenerConfig> {
        override fun createFromParcel(parcel: Parcel): UrlOpenerConfig {
            // Reading the flag first decides whether a second int belongs to this field. Skipping
            // that check would shift every later field by one int.
            val externalPageToolbarColor = if (parcel.readInt() == 0) null else parcel.readInt()
            val externalPageNavigationBarColor = if (parcel.readInt() == 0) null else parcel.readInt()
            val externalPageShowTitle = parcel.readInt() != 0
            val externalPageShowShareMenu = parcel.readInt() != 0
            return UrlOpenerConfig(
                externalPageToolbarColor,
                externalPageNavigationBarColor,
                externalPageShowTitle,
                externalPageShowShareMenu
            )
        }

        override fun newArray(size: Int): Array<UrlOpenerConfig?> {
            return arrayOfNulls(size)
        }
    }
}
