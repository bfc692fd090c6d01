/*
 * Parcels id and then name, both nullable, and maps Sonic genres one to one; a null list gives an
 * empty list.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SGenre
import java.io.Serializable

/**
 * A genre of a show, as Sonic's "genre" resource names it.
 */
data class Genre(val id: String?, val name: String?) : ChannelModel, Parcelable, Serializable {

    override fun describeContents() = 0

    /**
     * This write order must match the two reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Genre> = object : Parcelable.Creator<Genre> {
            override fun createFromParcel(source: Parcel) = Genre(source.readString(), source.readString())
            override fun newArray(size: Int): Array<Genre?> = arrayOfNulls(size)
        }

        fun fromSGenre(sGenre: SGenre): Genre = Genre(sGenre.id, sGenre.name)

        fun fromSonicGenres(sGenres: List<SGenre>?): List<Genre> = sGenres.orEmpty().map { fromSGenre(it) }
    }
}
