/*
 * Represents where an item leads: either a Valid target holding a URL and an optional Page, or the
 * NoRoute singleton when no usable URL exists. Factory methods turn client routes into targets.
 * Both variants can be parcelled, and Valid stores its Page through Java serialization inside the
 * parcel.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SRoute
import java.io.Serializable

sealed class NavigationTarget : Parcelable, Serializable {

    data class Valid(val url: String, val page: Page? = null) : NavigationTarget() {

        override fun describeContents() = 0

        /**
         * The reader takes these back in the same order: the url as a string, then the page as a
         * Serializable that may be null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.url)
            dest.writeSerializable(this.page)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Valid> = object : Parcelable.Creator<Valid> {
                override fun createFromParcel(source: Parcel) = Valid(
                    source.readString(),
                    source.readSerializable() as Page?
                )

                override fun newArray(size: Int): Array<Valid?> = arrayOfNulls(size)
            }
        }
    }

    object NoRoute : NavigationTarget() {

        override fun describeContents() = 0

        /**
         * Placeholder int so that createFromParcel has a value to consume; the singleton itself is
         * returned on read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<NoRoute> {
            override fun createFromParcel(source: Parcel): NoRoute {
                source.readInt()
                return NoRoute
            }

            override fun newArray(size: Int): Array<NoRoute?> = arrayOfNulls(size)

        }
    }

    companion object Factory {

        fun fromRoute(route: SRoute): NavigationTarget {
            // Null and empty URLs both give NoRoute, so every Valid built by this factory has a
            // non-empty URL.
            if (route.url.isNullOrEmpty()) {
                return NoRoute
            }

            // Targets built here never carry a Page; it defaults to null.
            return Valid(route.url ?: "")
        }

        fun fromRoutes(routes: List<SRoute>?): NavigationTarget {
            // Only the first route is used, and a null or empty list gives NoRoute.
            return routes?.firstOrNull()?.let { fromRoute(it) } ?: NoRoute
        }
    }
}
