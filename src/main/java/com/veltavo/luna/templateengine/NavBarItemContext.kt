/*
 * Carries a navigation bar item's title and toolbar flag in a form that can be written to and
 * rebuilt from an Android Parcel, built from a NavBarItem through the companion and recreated by
 * the nested creator.
 */
package com.veltavo.luna.templateengine

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.luna.domain.models.NavBarItem

data class NavBarItemContext(
    val title: String,
    val showToolbar: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(if (showToolbar) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; the toolbar flag comes back true
     * for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        showToolbar = parcel.readInt() != 0
    )

    companion object NavBarItemContextCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<NavBarItemContext> = NavBarItemCreator()

        fun fromNavBarItem(navBarItem: NavBarItem): NavBarItemContext {
            return NavBarItemContext(navBarItem.title, navBarItem.showToolbar)
        }
    }

    class NavBarItemCreator : Parcelable.Creator<NavBarItemContext> {
        override fun createFromParcel(parcel: Parcel): NavBarItemContext {
            return NavBarItemContext(parcel)
        }

        override fun newArray(size: Int): Array<NavBarItemContext?> {
            return arrayOfNulls(size)
        }
    }
}
