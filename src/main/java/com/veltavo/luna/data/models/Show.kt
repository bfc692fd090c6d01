/*
 * Models a show that can cross process or component boundaries as a Parcelable and be built from a
 * client-side SShow. fromSonicShow converts the client model field by field, delegating nested
 * objects and lists to each type's own converter. writeToParcel flattens every field into a Parcel
 * in a fixed sequence. ShowParcelCreator rebuilds a Show by reading that same sequence back, so
 * the two methods must always change together.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SShow
import java.io.Serializable

/**
 * activeVideoForShow, genresTaxonomy and assetQuality are var, so they can be reassigned after
 * construction; the remaining properties are read-only.
 */
data class Show(
    val id: String?,
    val alternateId: String?,
    val name: String?,
    val analyticsId: String?,
    val universalId: String?,
    val description: String?,
    val longDescription: String?,
    val isWebExclusive: Boolean,
    val seasonNumbers: List<Int>?,
    val videoCount: Int?,
    val episodeCount: Int?,
    val images: List<Image>,
    val primaryChannel: Channel?,
    val genres: List<Genre>,
    val tags: List<Tag>,
    val contentPackages: List<Package>,
    var activeVideoForShow: Video?,
    val route: NavigationTarget?,
    val url: String?,
    val badges: List<TaxonomyNode>,
    val isFavorite: Boolean?,
    val hasNewEpisodes: Boolean,
    var genresTaxonomy: List<TaxonomyNode>,
    var assetQuality: List<TaxonomyNode>,
    val channelTags: List<TaxonomyNode>,
    val availabilityMessaging: List<TaxonomyNode>,
    val contentRatings: List<ContentRating2>,
    val contentDescriptors: List<ContentDescriptor>,
    val ratings: List<ContentRating>,
    val ratingDescriptors: List<ContentRatingDescriptor>
) : ChannelModel, Parcelable, Serializable {

    /**
     * Parcel is a positional format with no field names, so each write here must match, in type
     * and order, the read at the same position in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(alternateId)
            writeString(name)
            writeString(analyticsId)
            writeString(universalId)
            writeString(description)
            writeString(longDescription)
            // Booleans are stored as ints, 1 for true and 0 for false, and read back as readInt()
            // != 0.
            writeInt(if (isWebExclusive) 1 else 0)
            // nullable values are prefixed with a presence flag
            if (seasonNumbers == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // A non-null list is written as flag 1, then its size, then each element; for
                // example [1, 2] writes 1, 2, 1, 2, and null writes only 0.
                writeInt(seasonNumbers.size)
                seasonNumbers.forEach { writeInt(it) }
            }
            if (videoCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(videoCount)
            }
            if (episodeCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(episodeCount)
            }
            // Non-nullable lists need no presence flag: the count comes first, so an empty list
            // writes just 0 and the reader builds an empty list.
            writeInt(images.size)
            images.forEach { it.writeToParcel(this, flags) }
            if (primaryChannel == null) {
                writeInt(0)
            } else {
                writeInt(1)
                primaryChannel.writeToParcel(this, flags)
            }
            writeInt(genres.size)
            genres.forEach { it.writeToParcel(this, flags) }
            writeInt(tags.size)
            tags.forEach { it.writeToParcel(this, flags) }
            writeInt(contentPackages.size)
            contentPackages.forEach { it.writeToParcel(this, flags) }
            // activeVideoForShow is a var, so it is copied to a local val to let the null check
            // smart-cast it.
            val video = activeVideoForShow
            if (video == null) {
                writeInt(0)
            } else {
                writeInt(1)
                video.writeToParcel(this, flags)
            }
            // route skips the manual presence flag because writeParcelable records null itself;
            // the reader restores it with readParcelable and this class's loader.
            writeParcelable(route, flags)
            writeString(url)
            writeInt(badges.size)
            badges.forEach { it.writeToParcel(this, flags) }
            // isFavorite has three states: null writes 0, true writes 1 then 1, and false writes 1
            // then 0.
            if (isFavorite == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isFavorite) 1 else 0)
            }
            writeInt(if (hasNewEpisodes) 1 else 0)
            writeInt(genresTaxonomy.size)
            genresTaxonomy.forEach { it.writeToParcel(this, flags) }
            writeInt(assetQuality.size)
            assetQuality.forEach { it.writeToParcel(this, flags) }
            writeInt(channelTags.size)
            channelTags.forEach { it.writeToParcel(this, flags) }
            writeInt(availabilityMessaging.size)
            availabilityMessaging.forEach { it.writeToParcel(this, flags) }
            writeInt(contentRatings.size)
            contentRatings.forEach { it.writeToParcel(this, flags) }
            writeInt(contentDescriptors.size)
            contentDescriptors.forEach { it.writeToParcel(this, flags) }
            writeInt(ratings.size)
            // ratings and ratingDescriptors go through writeParcelable rather than direct
            // writeToParcel calls, so the reader must use readParcelable for them, not a CREATOR.
            ratings.forEach { writeParcelable(it, flags) }
            writeInt(ratingDescriptors.size)
            ratingDescriptors.forEach { writeParcelable(it, flags) }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Show> = ShowParcelCreator()

        /**
         * A null SShow yields null. url is the url of the first route, or null when routes is null
         * or empty; activeVideo is converted only when present.
         */
        fun fromSonicShow(sonicShow: SShow?): Show? {
            return sonicShow?.let { show ->
                Show(
                    show.id,
                    show.alternateId,
                    show.name,
                    show.analyticsId,
                    show.universalId,
                    show.description,
                    show.longDescription,
                    show.isWebExclusive,
                    show.seasonNumbers,
                    show.videoCount,
                    show.episodeCount,
                    Image.fromSImages(show.images),
                    Channel.fromSChannel(show.primaryChannel),
                    Genre.fromSonicGenres(show.genres),
                    Tag.fromSonicTags(show.tags),
                    Package.fromPackages(show.contentPackages),
                    show.activeVideo?.let { activeVideo -> Video.fromSonicVideo(activeVideo) },
                    NavigationTarget.fromRoutes(show.routes),
                    show.routes?.map { it.url }?.firstOrNull(),
                    BadgeMapper.toTaxonomyNodes(show.badges),
                    show.isFavorite,
                    show.hasNewEpisodes,
                    BadgeMapper.toTaxonomyNodes(show.genresTaxonomy),
                    BadgeMapper.toTaxonomyNodes(show.assetQuality),
                    BadgeMapper.toTaxonomyNodes(show.channelTags),
                    BadgeMapper.toTaxonomyNodes(show.availabilityMessaging),
                    ContentRating2.fromSonic(show.contentRatings),
                    ContentDescriptor.fromSonic(show.contentDescriptors),
                    ContentRating.fromRatings(show.ratings),
                    ContentRatingDescriptor.fromDescriptors(show.ratingDescriptors)
                )
            }
        }
    }

    /**
     * Rebuilds a Show by consuming the Parcel in exactly the order writeToParcel produced.
     */
    class ShowParcelCreator : Parcelable.Creator<Show> {
        override fun createFromParcel(parcel: Parcel): Show {
            return with(parcel) {
                // Kotlin evaluates constructor arguments left to right, so the reads below consume
                // the Parcel in declaration order; reordering arguments or parameters would shift
                // every later read.
                Show(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    if (readInt() == 0) null else List(readInt()) { readInt() },
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt(),
                    List(readInt()) { Image.CREATOR.createFromParcel(this) },
                    if (readInt() == 0) null else Channel.CREATOR.createFromParcel(this),
                    List(readInt()) { Genre.CREATOR.createFromParcel(this) },
                    List(readInt()) { Tag.CREATOR.createFromParcel(this) },
                    List(readInt()) { Package.CREATOR.createFromParcel(this) },
                    if (readInt() == 0) null else Video.CREATOR.createFromParcel(this),
                    readParcelable<NavigationTarget>(
                        Show::class.java.classLoader
                    ),
                    readString(),
                    List(readInt()) { TaxonomyNode.CREATOR.createFromParcel(this) },
                    if (readInt() == 0) null else readInt() != 0,
                    readInt() != 0,
                    List(readInt()) { TaxonomyNode.CREATOR.createFromParcel(this) },
                    List(readInt()) { TaxonomyNode.CREATOR.createFromParcel(this) },
                    List(readInt()) { TaxonomyNode.CREATOR.createFromParcel(this) },
                    List(readInt()) { TaxonomyNode.CREATOR.createFromParcel(this) },
                    List(readInt()) { ContentRating2.CREATOR.createFromParcel(this) },
                    List(readInt()) { ContentDescriptor.CREATOR.createFromParcel(this) },
                    List(readInt()) { readParcelable<ContentRating>(Show::class.java.classLoader)!! },
                    List(readInt()) { readParcelable<ContentRatingDescriptor>(Show::class.java.classLoader)!! }
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<Show?> {
            return arrayOfNulls(size)
        }
    }
}
