/*
 * Parcels viewing history with writeValue so that each nullable field keeps its null, storing the
 * date as epoch milliseconds; the values are read back in the same order.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SViewingHistory
import java.io.Serializable
import java.util.Date

/**
 * The user's viewing history of a video: the last position (ms) and whether it was viewed or
 * completed.
 */
data class MediaInfo2(
    val position: Long?,
    val completed: Boolean?,
    val viewed: Boolean?,
    val lastStartedTimestamp: Date?
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(position)
        dest.writeValue(completed)
        dest.writeValue(viewed)
        // A Date is written as its Long millis, or as null; createFromParcel rebuilds it with
        // Date(it).
        dest.writeValue(lastStartedTimestamp?.time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaInfo2> = object : Parcelable.Creator<MediaInfo2> {
            override fun createFromParcel(source: Parcel): MediaInfo2 {
                // The class's own loader is passed to readValue, and the boxed Long and Boolean
                // values read back are cast to those types.
                val loader = MediaInfo2::class.java.classLoader
                return MediaInfo2(
                    source.readValue(loader) as Long?,
                    source.readValue(loader) as Boolean?,
                    source.readValue(loader) as Boolean?,
                    (source.readValue(loader) as Long?)?.let { Date(it) }
                )
            }

            override fun newArray(size: Int): Array<MediaInfo2?> = arrayOfNulls(size)
        }

        /**
         * A null history gives null instead of a MediaInfo2 whose fields are all null.
         */
        fun fromSonicViewingHistory(history: SViewingHistory?): MediaInfo2? = history?.let {
            MediaInfo2(it.position, it.completed, it.viewed, it.lastStartedTimestamp)
        }
    }
}
