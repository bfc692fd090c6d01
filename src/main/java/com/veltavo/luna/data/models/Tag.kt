/*
 * Parcels id and then name, and builds tags from Sonic taxonomy nodes by keeping their id and
 * name; a null list gives no tags.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.STaxonomy
import java.io.Serializable

/**
 * A tag of a show, as Sonic's "tag" resource names it.
 */
data class Tag(val id: String?, val name: String?) : Parcelable, Serializable {

    override fun describeContents() = 0

    /**
     * Must write in the order createFromParcel reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {
            override fun createFromParcel(source: Parcel) = Tag(source.readString(), source.readString())
            override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
        }

        fun fromSonicTags(sTags: List<STaxonomy>?): List<Tag> = sTags.orEmpty().map { Tag(it.id, it.name) }
    }
}
