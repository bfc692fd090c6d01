/*
 * Flattens a Video into plain strings, numbers and string lists so it can cross an Android Parcel.
 * fromVideo builds it from the domain model, and writeToParcel serializes every field in
 * declaration order. The nested creator rebuilds it through the parcel constructor, which must
 * read the fields back in exactly that order, so any change to one side needs the same change to
 * the other.
 */
package com.veltavo.luna.templateengine

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.Video

data class VideoItemContext(
    val id: String,
    val name: String,
    val videoType: String?,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val videoDuration: Int?,
    val isLive: Boolean,
    val broadcastType: String?,
    val materialType: String?,
    val sports: List<String>,
    val magazines: List<String>,
    val competitions: List<String>,
    val events: List<String>,
    val legs: List<String>,
    val secondaryTitle: String?,
    val badges: List<String>,
    val genresTaxonomy: List<String>,
    val ratings: List<Pair<String, String>>,
    val route: String?,
    val olympicsSports: List<String>
) : Parcelable {

    /**
     * Each nullable int is read as a presence flag, followed by its value only when the flag is
     * nonzero, so a null consumes one int and a present value two.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.readString(),
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        mutableListOf<Pair<String, String>>().apply {
            // The rating count comes first, then that many serialized pairs; an empty list reads a
            // count of 0 and no pairs.
            for (i in 0 until parcel.readInt()) {
                // readSerializable returns a plain Serializable, so the cast to a pair of strings
                // is unchecked.
                @Suppress("UNCHECKED_CAST")
                add(parcel.readSerializable() as Pair<String, String>)
            }
        },
        parcel.readString(),
        parcel.createStringArrayList()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(videoType)
        // For example, a seasonNumber of 3 is written as 1 then 3, and null as a single 0,
        // matching what the parcel constructor expects.
        if (seasonNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seasonNumber)
        }
        if (episodeNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(episodeNumber)
        }
        if (videoDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(videoDuration)
        }
        parcel.writeInt(if (isLive) 1 else 0)
        parcel.writeString(broadcastType)
        parcel.writeString(materialType)
        parcel.writeStringList(sports)
        parcel.writeStringList(magazines)
        parcel.writeStringList(competitions)
        parcel.writeStringList(events)
        parcel.writeStringList(legs)
        parcel.writeString(secondaryTitle)
        parcel.writeStringList(badges)
        parcel.writeStringList(genresTaxonomy)
        // The size goes first so the reader knows how many serialized pairs follow.
        parcel.writeInt(ratings.size)
        for (pair in ratings) {
            parcel.writeSerializable(pair)
        }
        parcel.writeString(route)
        parcel.writeStringList(olympicsSports)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object VideoItemContextCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoItemContext> = VideoItemCreator()

        /**
         * A missing id or name becomes an empty string, and related entities are reduced to their
         * names. Ratings become system and code pairs, and the route keeps its url only when it is
         * NavigationTarget.Valid, otherwise null.
         */
        fun fromVideo(video: Video): VideoItemContext {
            return VideoItemContext(
                video.id ?: "",
                video.name ?: "",
                video.videoType,
                video.seasonNumber,
                video.episodeNumber,
                video.videoDuration,
                video.isLive,
                video.broadcastType,
                video.materialType,
                video.sports.map { it.name },
                video.magazines.map { it.name },
                video.competitions.map { it.name },
                video.events.map { it.name },
                video.legs.map { it.name },
                video.secondaryTitle,
                video.badges.map { it.name },
                video.genresTaxonomy.map { it.name },
                video.contentRatings.map { it.system to it.code },
                (video.route as? NavigationTarget.Valid)?.url,
                video.olympicsSports.map { it.name }
            )
        }
    }

    class VideoItemCreator : Parcelable.Creator<VideoItemContext> {
        override fun createFromParcel(parcel: Parcel): VideoItemContext {
            return VideoItemContext(parcel)
        }

        override fun newArray(size: Int): Array<VideoItemContext?> {
            return arrayOfNulls(size)
        }
    }
}
