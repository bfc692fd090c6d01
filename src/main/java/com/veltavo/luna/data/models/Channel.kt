/*
 * Turns an SChannel from the client model into a Channel and moves Channel instances through an
 * Android Parcel. fromSChannel copies the scalar fields and hands each nested list or route to the
 * matching helper on Image, Package, NavigationTarget, ContentRating2, ContentDescriptor or
 * BadgeMapper. writeToParcel and CREATOR.createFromParcel form a pair that must read and write the
 * same fields in the same order. Nullable booleans are stored as a presence flag followed by the
 * value. Each list is stored as its size followed by its elements.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SChannel
import java.io.Serializable

/**
 *
 * A channel model for use with current channels.
 */
data class Channel(
    val id: String?,
    val alternateId: String?,
    val channelCode: String?,
    val name: String?,
    val description: String?,
    val hasLiveStream: Boolean?,
    val images: List<Image>,
    val contentPackages: List<Package>,
    val route: NavigationTarget,
    val isFavorite: Boolean?,
    val playbackAllowed: Boolean?,
    val contentRatings: List<ContentRating2>,
    val contentDescriptors: List<ContentDescriptor>,
    val channelTags: List<TaxonomyNode>,
    val graceNoteId: String) : ChannelModel, Parcelable, Serializable {
    companion object {
        /**
         * A null node gives null instead of a Channel. When identifiers or its analyticsId is
         * null, graceNoteId falls back to an empty string, so the non-null field always gets a
         * value.
         */
        internal fun fromSChannel(node: SChannel?): Channel? {
            return node?.run {
                Channel(
                    id = id,
                    alternateId = alternateId,
                    channelCode = channelCode,
                    name = name,
                    description = description,
                    hasLiveStream = hasLiveStream,
                    images = Image.fromSImages(images),
                    contentPackages = Package.fromPackages(contentPackages),
                    route = NavigationTarget.fromRoutes(routes),
                    isFavorite = isFavorite,
                    playbackAllowed = playbackAllowed,
                    contentRatings = ContentRating2.fromSonic(contentRatings),
                    contentDescriptors = ContentDescriptor.fromSonic(contentDescriptors),
                    channelTags = BadgeMapper.toTaxonomyNodes(channelTags),
                    graceNoteId = identifiers?.analyticsId ?: ""
                )
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {
            // Every read here must match writeToParcel step for step, because a Parcel holds no
            // field names. Adding, removing or reordering a field on one side only shifts every
            // later read.
            override fun createFromParcel(parcelIn: Parcel): Channel {

                val id = parcelIn.readString()
                val alternateId = parcelIn.readString()
                val channelCode = parcelIn.readString()
                val name = parcelIn.readString()
                val description = parcelIn.readString()
                val hasLiveStreamInt = parcelIn.readInt()
                // A flag of 0 means the value was null, and no second int follows. Otherwise the
                // next int holds the value. For example, true is written as 1,1, false as 1,0 and
                // null as a single 0.
                val hasLiveStream = if (hasLiveStreamInt == 0) null else parcelIn.readInt() != 0
                // Elements were written with Image.writeToParcel directly, with no class header,
                // so they are read back through Image.CREATOR the number of times given by the
                // count.
                val imageSize = parcelIn.readInt()
                val images: List<Image> = (0 until imageSize).map {
                    Image.CREATOR.createFromParcel(parcelIn)
                }
                val packageSize = parcelIn.readInt()
                val packages: List<Package> = (0 until packageSize).map {
                    Package.CREATOR.createFromParcel(parcelIn)
                }
                // The route was written with writeParcelable, which stores its class, so it needs
                // readParcelable with a class loader. The !! throws if a null route was read,
                // which cannot happen with a Channel written by writeToParcel, since route is
                // non-null.
                val route = parcelIn.readParcelable<NavigationTarget>(Channel::class.java.classLoader)!!
                val isFavoriteInt = parcelIn.readInt()
                val isFavorite = if (isFavoriteInt == 0) null else parcelIn.readInt() != 0
                val playbackAllowedInt = parcelIn.readInt()
                val playbackAllowed = if (playbackAllowedInt == 0) null else parcelIn.readInt() != 0
                val contentRatingSize = parcelIn.readInt()
                val contentRatations: List<ContentRating2> = (0 until contentRatingSize).map {
                    ContentRating2.CREATOR.createFromParcel(parcelIn)
                }
                val contentDescriptorSize = parcelIn.readInt()
                val contentDescriptors: List<ContentDescriptor> = (0 until contentDescriptorSize).map {
                    ContentDescriptor.CREATOR.createFromParcel(parcelIn)
                }
                val channelTagSize = parcelIn.readInt()
                val channelTags: List<TaxonomyNode> = (0 until channelTagSize).map {
                    TaxonomyNode.CREATOR.createFromParcel(parcelIn)
                }
                // The writer always stores a non-null string here, because graceNoteId is
                // non-null, so the !! holds for parcels made by writeToParcel.
                val graceNoteId = parcelIn.readString()!!

                return Channel(
                    id = id,
                    alternateId = alternateId,
                    channelCode = channelCode,
                    name = name,
                    description = description,
                    hasLiveStream = hasLiveStream,
                    images = images,
                    contentPackages = packages,
                    route = route,
                    isFavorite = isFavorite,
                    playbackAllowed = playbackAllowed,
                    contentRatings = contentRatations,
                    contentDescriptors = contentDescriptors,
                    channelTags = channelTags,
                    graceNoteId = graceNoteId
                )
            }

            override fun newArray(size: Int): Array<Channel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because no field writes a file descriptor or other special object into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(alternateId)
        parcel.writeString(channelCode)
        parcel.writeString(name)
        parcel.writeString(description)
        // Presence flag, then value, for the nullable boolean. createFromParcel decodes this with
        // the same 0, or 1 plus value, scheme.
        if (hasLiveStream == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasLiveStream) 1 else 0)
        }
        // Size first, so the reader knows how many elements to pull back through the element
        // CREATOR.
        parcel.writeInt(images.size)
        images.forEach { image ->
            image.writeToParcel(parcel, flags)
        }
        parcel.writeInt(contentPackages.size)
        contentPackages.forEach { contentPackage ->
            contentPackage.writeToParcel(parcel, flags)
        }
        // Unlike the list elements, the route goes through writeParcelable, which adds class
        // information that readParcelable needs.
        parcel.writeParcelable(route, flags)

        if (isFavorite == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFavorite) 1 else 0)
        }

        if (playbackAllowed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (playbackAllowed) 1 else 0)
        }

        parcel.writeInt(contentRatings.size)
        contentRatings.forEach { contentRating ->
            contentRating.writeToParcel(parcel, flags)
        }

        parcel.writeInt(contentDescriptors.size)
        contentDescriptors.forEach { contentDescriptor ->
            contentDescriptor.writeToParcel(parcel, flags)
        }

        parcel.writeInt(channelTags.size)
        // The lambda parameter is named contentPackage, but each item here is a TaxonomyNode from
        // channelTags.
        channelTags.forEach { contentPackage ->
            contentPackage.writeToParcel(parcel, flags)
        }

        // Written last, so it must stay the last read in createFromParcel.
        parcel.writeString(graceNoteId)
    }
}
