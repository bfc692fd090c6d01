/*
 * Parcels a rating as system, code and name strings and reads them back in that order; fromSonic
 * keeps only coded entries, and a missing rating system becomes an empty system string.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SRating
import java.io.Serializable

/**
 * A rating system's code for the content (attribute of a video, show or channel), with its
 * display name.
 */
data class ContentRating2(
    val system: String,
    val code: String,
    val name: String?
) : Parcelable, Serializable {

    override fun describeContents() = 0

    /**
     * This write order must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(system)
        dest.writeString(code)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentRating2> = object : Parcelable.Creator<ContentRating2> {
            // system and code are read with !! because the constructor needs non-null strings.
            override fun createFromParcel(source: Parcel) =
                ContentRating2(source.readString()!!, source.readString()!!, source.readString())

            override fun newArray(size: Int) = arrayOfNulls<ContentRating2>(size)
        }

        /**
         * Entries without a code are dropped.
         */
        fun fromSonic(contentRatings: List<SRating>?): List<ContentRating2> =
            contentRatings.orEmpty().mapNotNull { contentRating ->
                contentRating.code?.let { ContentRating2(contentRating.contentRatingSystem?.system.orEmpty(), it, contentRating.name) }
            }
    }
}
