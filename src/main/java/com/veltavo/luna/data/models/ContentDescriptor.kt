/*
 * Writes a descriptor to a parcel as three strings in field order and reads them back in that same
 * order; fromSonic takes only Sonic entries that have a code.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SRatingDescriptor
import java.io.Serializable

/**
 * A rating system's code for the content (attribute of a video, show or channel), with its
 * display name.
 */
data class ContentDescriptor(
    val system: String,
    val code: String,
    val name: String?
) : Parcelable, Serializable {

    override fun describeContents() = 0

    /**
     * This order must match the reads in createFromParcel: system, code, name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(system)
        dest.writeString(code)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentDescriptor> = object : Parcelable.Creator<ContentDescriptor> {
            // The first two reads use !!, so a parcel holding null for system or code throws; name
            // may be null.
            override fun createFromParcel(source: Parcel) =
                ContentDescriptor(source.readString()!!, source.readString()!!, source.readString())

            override fun newArray(size: Int) = arrayOfNulls<ContentDescriptor>(size)
        }

        /**
         * Entries without a code are dropped.
         */
        fun fromSonic(contentDescriptors: List<SRatingDescriptor>?): List<ContentDescriptor> =
            contentDescriptors.orEmpty().mapNotNull { contentDescriptor ->
                contentDescriptor.code?.let { ContentDescriptor(contentDescriptor.contentRatingSystem?.system.orEmpty(), it, contentDescriptor.name) }
            }
    }
}
