/*
 * Holds one video's catalogue data as an immutable model that can be built from a sonic-client
 * SVideo or restored from an Android Parcel. fromSonicVideo maps each SVideo field through the
 * matching model converter, fills a few defaults, and maps any parent video the same way.
 * writeToParcel flattens every constructor property in declaration order, and the Parcel
 * constructor reads them back positionally in that same order, so the two must always change
 * together. A nullable value travels behind a 1/0 presence int and a list behind its element
 * count. isListing and isAvailable are recomputed on each read from videoType and the schedule
 * dates.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SVideo
import java.io.Serializable
import java.util.Date

/**
 * The primary constructor's parameter order is also the parcel field order, because the secondary
 * Parcel constructor passes its reads positionally. Adding or moving a parameter therefore means
 * moving the matching read and write as well. isLive defaults from videoType, and a null type
 * counts as not live. assetQuality is the only var, so it can be replaced after construction while
 * every other property stays fixed.
 */
data class Video(//basic info
        val id: String?,
        val name: String?,
        val analyticsId: String?,

        val freewheel: String? = null,
        val show: Show?,
        val channel: Channel?,
        val images: List<Image>,
        val publishStart: Date?,
        val publishEnd: Date?,
        val alternateId: String?,
        val videoType: String?,
        val airDate: Date?,
        val description: String?,
        val longDescription: String?,
        val contentPackages: List<Package>,
        val seasonNumber: Int?,
        val episodeNumber: Int?,
        val videoDuration: Int?,
        val videoResolution: Int?,
        val minimumAge: Int?,
        val isFavorite: Boolean? = null,

        //attribute flags
        val drmEnabled: Boolean,
        val isNew: Boolean,
        val isNextEpisode: Boolean,
        val clearkeyEnabled: Boolean,

    //Viewing history
    val viewingHistory: MediaInfo2?,

    //derived attributes
    val isLive: Boolean = (videoType ?: "") == "LIVE",
    val route: NavigationTarget,

    //additional attributes
    val broadcastType: String?,
    val materialType: String?,

    val sports: List<TaxonomyNode>,
    val magazines: List<TaxonomyNode>,
    val competitions: List<TaxonomyNode>,
    val events: List<TaxonomyNode>,
    val teams: List<TaxonomyNode>,
    val legs: List<TaxonomyNode>,
    val secondaryTitle: String?,
    val earliestPlayableStart: Date?,
    val availabilityWindows: List<AvailabilityWindow>?,
    val scheduleStart: Date? = null,
    val scheduleEnd: Date? = null,
    val contentRatings: List<ContentRating2>,
    val contentDescriptors: List<ContentDescriptor>,

    val badges: List<TaxonomyNode>,
    val genresTaxonomy: List<TaxonomyNode>,
    val playbackAllowed: Boolean,
    val parentVideo: Video? = null,
    var assetQuality: List<TaxonomyNode> = listOf(),
    val medalTypeLabel: List<TaxonomyNode>,
    val olympicsSports: List<TaxonomyNode>,
    val categories: List<TaxonomyNode>,

    val customAttributes: Map<String, String>? = null,
    val ratings: List<ContentRating>,
    val ratingDescriptors: List<ContentRatingDescriptor>,
        val userPackages: List<String>? = null

    ) : ChannelModel, Parcelable, Serializable {

    // true for a listing whose schedule window contains the current time
    val isAvailable: Boolean
        get() {
            // This needs both schedule dates and a LISTING type. A missing bound or any other type
            // gives false without reading the clock.
            return if (scheduleStart != null && scheduleEnd != null && isListing) {
                // The local vals hold the two dates as non-null Date values for the comparisons
                // below.
                val scheduleStart = scheduleStart
                val scheduleEnd = scheduleEnd
                Date().let {
                    // Date() reads the current time, and both ends are inclusive. With a start of
                    // 10:00 and an end of 11:00, a clock reading of exactly 11:00 still counts as
                    // available, while one millisecond later does not.
                    it >= scheduleStart && it <= scheduleEnd
                }
            } else {
                false
            }
        }

    // A null videoType is compared as an empty string, so a Video with no type is never a listing.
    val isListing: Boolean
        get() = (videoType ?: "") == "LISTING"

    // Rebuilds a Video by reading values in the exact order writeToParcel writes them. Each
    // argument consumes its bytes from the parcel's current position, so the left-to-right order
    // of these arguments is the wire format. A nullable value is read as a presence int, where 0
    // means null, followed by the value only when present. For example, a seasonNumber of 3 was
    // written as 1 then 3, and a null one as a single 0.
    constructor(parcel: Parcel) : this(
            //basic info
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else Show.CREATOR.createFromParcel(parcel),
    if (parcel.readInt() == 0) null else Channel.CREATOR.createFromParcel(parcel),
    parcel.let {
        val list = mutableListOf<Image>()
        // Each list starts with its count, and a count of 0 leaves the list empty without reading
        // any element.
        val count = it.readInt()
        for (i in 0 until count) {
            list.add(Image.CREATOR.createFromParcel(it))
        }
        list
    },
    parcel.readSerializable() as Date?,
    parcel.readSerializable() as Date?,
    parcel.readString(),
    parcel.readString(),
    parcel.readSerializable() as Date?,
    parcel.readString(),
    parcel.readString(),
    parcel.let {
        val list = mutableListOf<Package>()
        val count = it.readInt()
        for (i in 0 until count) {
            list.add(Package.CREATOR.createFromParcel(it))
        }
        list
    },
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt() != 0,

    //attribute flags
    parcel.readInt() != 0,
    parcel.readInt() != 0,
    parcel.readInt() != 0,
    parcel.readInt() != 0,

    //viewing history
    if (parcel.readInt() == 0) null else MediaInfo2.CREATOR.createFromParcel(parcel),

    //derived attributes
    parcel.readInt() != 0,
    parcel.readParcelable(Video::class.java.classLoader)!!,

    //additional attributes
    parcel.readString(),
    parcel.readString(),
    parcel.let {
        // This block and the five after it read the taxonomy lists in the order sports, magazines,
        // competitions, events, teams, legs, which matches the write order.
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        it.readString()
    },
    parcel.let {
        // earliestPlayableStart comes back through readSerializable, so a null date written with
        // writeSerializable reads back as null.
        it.readSerializable() as Date?
    },
    if (parcel.readInt() == 0) null else mutableListOf<AvailabilityWindow>().apply {
        // The count is read only after a non-zero presence flag. This keeps a null list and an
        // empty list distinct: null round-trips as 0, and empty as 1 then 0.
        val count = parcel.readInt()
        for (i in 0 until count) {
            add(AvailabilityWindow.CREATOR.createFromParcel(parcel))
        }
    },
    parcel.let {
        // scheduleStart and scheduleEnd are read next; they are the bounds that isAvailable later
        // checks.
        it.readSerializable() as Date?
    },
    parcel.let {
        it.readSerializable() as Date?
    },
    parcel.let {
        // contentRatings and then contentDescriptors are read as counted lists through their
        // CREATORs.
        val count = it.readInt()
        mutableListOf<ContentRating2>().apply {
            for (i in 0 until count) {
                add(ContentRating2.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<ContentDescriptor>().apply {
            for (i in 0 until count) {
                add(ContentDescriptor.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        // badges is read first, then genresTaxonomy in the next block.
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        // playbackAllowed is a plain int flag with no presence marker, because the property is
        // non-null.
        it.readInt() != 0
    },
    parcel.let {
        // parentVideo is itself a full Video, so reading it recurses through this constructor.
        // That call consumes the whole nested record, including the parent's own parent if one was
        // written.
        if (it.readInt() == 0) null else Video.CREATOR.createFromParcel(it)
    },
    parcel.let {
        // assetQuality, medalTypeLabel, olympicsSports and categories follow in this order.
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<TaxonomyNode>().apply {
            for (i in 0 until count) {
                add(TaxonomyNode.CREATOR.createFromParcel(it))
            }
        }
    },
    if (parcel.readInt() == 0) null else kotlin.run {
        // After the presence flag come the entry count and then each key followed by its value.
        // The !! makes a null key or value read here throw NullPointerException instead of
        // entering the map.
        val count = parcel.readInt()
        val map = mutableMapOf<String, String>()
        for (i in 0 until count) {
            map[parcel.readString()!!] = parcel.readString()!!
        }
        map
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<ContentRating>().apply {
            for (i in 0 until count) {
                // Ratings were written with writeParcelable, which records the class before the
                // data. They are therefore read with readParcelable and the Video class loader
                // rather than through a CREATOR directly, and both sides must keep using this pair
                // of calls.
                add(it.readParcelable(Video::class.java.classLoader)!!)
            }
        }
    },
    parcel.let {
        val count = it.readInt()
        mutableListOf<ContentRatingDescriptor>().apply {
            for (i in 0 until count) {
                add(it.readParcelable(Video::class.java.classLoader)!!)
            }
        }
    },
            userPackages = parcel.createStringArrayList()
    ) {
    }

    // Writes every property in constructor order, which is the same sequence the Parcel
    // constructor reads. Inside with(parcel), plain calls go to the Parcel, and this@Video names
    // the Video's own properties.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeString(analyticsId)
            writeString(freewheel)
            // A nested object writes a 1 marker and then its own fields directly through
            // writeToParcel rather than writeParcelable. No class name is recorded, so the reader
            // calls the matching CREATOR itself.
            show?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            channel?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            // The range 0..it.dec() is empty for a count of 0, so an empty list writes only the 0
            // count. A list of two items writes 2 and then items 0 and 1.
            images.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    images[i].writeToParcel(this, flags)
                }
            }
            writeSerializable(publishStart)
            writeSerializable(publishEnd)
            writeString(alternateId)
            writeString(videoType)
            writeSerializable(airDate)
            writeString(description)
            writeString(longDescription)

            contentPackages.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    contentPackages[i].writeToParcel(this, flags)
                }
            }

            // Each nullable int writes 1 then the value, or just 0 when it is null.
            this@Video.seasonNumber?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            this@Video.episodeNumber?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            this@Video.videoDuration?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            this@Video.videoResolution?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            this@Video.minimumAge?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            // isFavorite takes two ints when present: the 1 marker, then 1 or 0 for the Boolean.
            // This keeps false and null distinct.
            this@Video.isFavorite?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)

            //attributes
            writeInt(if (drmEnabled) 1 else 0)
            writeInt(if (isNew) 1 else 0)
            writeInt(if (isNextEpisode) 1 else 0)
            writeInt(if (clearkeyEnabled) 1 else 0)

            //viewing history
            this@Video.viewingHistory?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)

            //derived attributes
            writeInt(if (isLive) 1 else 0)
            // isLive is written as its stored value, so a restored Video keeps it even when it was
            // passed explicitly rather than derived from videoType. route is non-null, and the
            // reader's !! relies on that.
            writeParcelable(route, flags)

            //additional attributes
            writeString(broadcastType)
            writeString(materialType)

            //taxonomy
            this@Video.sports.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    sports[i].writeToParcel(this, flags)
                }
            }

            this@Video.magazines.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    magazines[i].writeToParcel(this, flags)
                }
            }

            this@Video.competitions.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    competitions[i].writeToParcel(this, flags)
                }
            }

            this@Video.events.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    events[i].writeToParcel(this, flags)
                }
            }

            this@Video.teams.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    teams[i].writeToParcel(this, flags)
                }
            }

            this@Video.legs.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    legs[i].writeToParcel(this, flags)
                }
            }

            writeString(secondaryTitle)
            writeSerializable(earliestPlayableStart)
            // The presence flag comes first, then the count, mirroring the reader, which reads the
            // count only when the flag is non-zero.
            availabilityWindows?.let {
                writeInt(1)
                writeInt(it.count())
                it.forEach { window ->
                    window.writeToParcel(this, flags)
                }
            } ?: writeInt(0)

            writeSerializable(scheduleStart)
            writeSerializable(scheduleEnd)

            contentRatings.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    contentRatings[i].writeToParcel(this, flags)
                }
            }

            contentDescriptors.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    contentDescriptors[i].writeToParcel(this, flags)
                }
            }

            badges.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    badges[i].writeToParcel(this, flags)
                }
            }

            genresTaxonomy.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    genresTaxonomy[i].writeToParcel(this, flags)
                }
            }

            writeInt(if (playbackAllowed) 1 else 0)
            // Writing the parent recurses into its writeToParcel, so a chain of parents is nested
            // one record inside the other.
            parentVideo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)

            // Because assetQuality is a var, whatever list it holds at write time is what gets
            // parcelled.
            assetQuality.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    assetQuality[i].writeToParcel(this, flags)
                }
            }

            medalTypeLabel.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    medalTypeLabel[i].writeToParcel(this, flags)
                }
            }

            olympicsSports.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    olympicsSports[i].writeToParcel(this, flags)
                }
            }

            categories.count().let {
                writeInt(it)
                for (i in 0..it.dec()) {
                    categories[i].writeToParcel(this, flags)
                }
            }

            // Entries go out as key then value, in the map's iteration order, and the restored map
            // holds the same pairs.
            this@Video.customAttributes?.let {
                writeInt(1)
                writeInt(it.count())
                it.forEach {
                    writeString(it.key)
                    writeString(it.value)
                }
            } ?: writeInt(0)

            // Unlike the other lists, ratings and ratingDescriptors go through writeParcelable,
            // which must stay paired with readParcelable on the reading side.
            ratings.count().let {
                writeInt(it)
                ratings.forEach {
                    writeParcelable(it, flags)
                }
            }

            ratingDescriptors.count().let {
                writeInt(it)
                ratingDescriptors.forEach {
                    writeParcelable(it, flags)
                }
            }

            // writeStringList with a null list writes -1, which createStringArrayList turns back
            // into null. A missing userPackages therefore stays null rather than becoming an empty
            // list.
            writeStringList(this@Video.userPackages)
        }
    }

    // Returns 0, so no special content flags are reported for this parcel.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR so that Android's Parcelable lookup finds it on Video. It
    // also holds the factories that build a Video from an SVideo.
    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        /**
         * The array slots start as null for the framework to fill.
         */
        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }

        /**
         * Maps an SVideo field by field. analyticsId and freewheel fall back to an empty string
         * when identifiers or the field is missing, and playbackAllowed falls back to false, so
         * none of these three is ever null on this path. isLive is not passed, so it comes from
         * videoType. route, the taxonomy lists and the rating lists each come from their own
         * converter.
         */
        fun fromSonicVideo(sVideo: SVideo): Video {
            return Video(
                    //basic info
                    id = sVideo.id,
                    name = sVideo.name,
                    analyticsId = sVideo.identifiers?.analyticsId ?: "",
                    freewheel = sVideo.identifiers?.freewheel ?: "",
                    show = Show.fromSonicShow(sVideo.show),
                    channel = Channel.fromSChannel(sVideo.channel),
                    images = Image.fromSImages(sVideo.images),
                    publishStart = sVideo.publishStart,
                    publishEnd = sVideo.publishEnd,
                    alternateId = sVideo.alternateId,
                    videoType = sVideo.videoType,
                    airDate = sVideo.airDate,
                    description = sVideo.description,
                    longDescription = sVideo.longDescription,
                    contentPackages = Package.fromPackages(sVideo.contentPackages),
                    seasonNumber = sVideo.seasonNumber,
                    episodeNumber = sVideo.episodeNumber,
                    videoDuration = sVideo.videoDuration,
                    videoResolution = sVideo.videoResolution,
                    minimumAge = sVideo.minimumAge,
                    isFavorite = sVideo.isFavorite,

                    //flags
                    drmEnabled = sVideo.drmEnabled,
                    isNew = sVideo.isNew,
                    isNextEpisode = sVideo.isNextEpisode,
                    clearkeyEnabled = sVideo.clearkeyEnabled,

                    //viewing history
                    viewingHistory = MediaInfo2.fromSonicViewingHistory(sVideo.viewingHistory),

                    //derived
                    route = NavigationTarget.fromRoutes(sVideo.routes),

                    //additional attributes
                    broadcastType = sVideo.broadcastType,
                    materialType = sVideo.materialType,
                    sports = BadgeMapper.map(sVideo.sports),
                    magazines = BadgeMapper.map(sVideo.magazines),
                    competitions = BadgeMapper.map(sVideo.competitions),
                    events = BadgeMapper.map(sVideo.events),
                    teams = BadgeMapper.map(sVideo.teams),
                    legs = BadgeMapper.map(sVideo.legs),
                    secondaryTitle = sVideo.secondaryTitle,
                    earliestPlayableStart = sVideo.earliestPlayableStart,
                    availabilityWindows = AvailabilityWindow.fromWindows(sVideo.availabilityWindows),
                    scheduleStart = sVideo.scheduleStart,
                    scheduleEnd = sVideo.scheduleEnd,
                    contentRatings = ContentRating2.fromSonic(sVideo.contentRatings),
                    contentDescriptors = ContentDescriptor.fromSonic(sVideo.contentDescriptors),
                    badges = BadgeMapper.map(sVideo.badges),
                    customAttributes = sVideo.customAttributes,
                    genresTaxonomy = BadgeMapper.map(sVideo.genresTaxonomy),
                    assetQuality = BadgeMapper.map(sVideo.assetQuality),
                    playbackAllowed = sVideo.playbackAllowed ?: false,
                    parentVideo = sVideo.parentVideo?.let {
                        // A parent is mapped with the same function, recursing once per ancestor
                        // in the SVideo chain.
                        fromNullableSonicVideo(it)
                    },
                    medalTypeLabel = BadgeMapper.map(sVideo.medalTypeLabel),
                    olympicsSports = BadgeMapper.map(sVideo.olympicsSports),
                    categories = BadgeMapper.map(sVideo.categories),
                    ratings = ContentRating.fromRatings(sVideo.ratings),
                    ratingDescriptors = ContentRatingDescriptor.fromDescriptors(sVideo.ratingDescriptors),
                userPackages = sVideo.packages
            )
        }

        /**
         * Returns null for a null SVideo instead of calling fromSonicVideo; otherwise it gives the
         * same result.
         */
        fun fromNullableSonicVideo(sVideo: SVideo?) =
                sVideo?.let {
                    fromSonicVideo(it)
                }
    }
}
