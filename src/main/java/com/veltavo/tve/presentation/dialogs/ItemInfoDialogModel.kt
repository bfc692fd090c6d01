/*
 * Holds the text, flags and identifiers shown by an item info dialog, derives display checks from
 * them, and moves itself across a Parcel by hand. writeToParcel writes each property in a fixed
 * order, and CREATOR.createFromParcel must read them back in exactly that order. Any added,
 * removed or reordered property has to change at the same position in both. Nullable values and
 * the list use a leading 1/0 marker or null-aware Parcel calls, so a null value survives the round
 * trip as null.
 */
package com.veltavo.tve.presentation.dialogs

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.tve.ui.components.views.MyListButton

/**
 * description is private and reaches callers only through availableDescription, which prefers a
 * non-empty longDescription.
 */
data class ItemInfoDialogModel(
    val id: String?,
    val episode: String = "",
    val title: String?,
    val duration: String = "",
    val rating: String = "",
    val airTime: String = "",
    private val description: String,
    val routeUrl: String,
    val isFavorite: Boolean,
    val favoriteType: ContentType = ContentType.VideosType,
    @StringRes val buttonLabelResourceId: Int = R.string.watch_now,
    @DrawableRes val buttonDrawable: Int? = R.drawable.ic_play_white,
    val shouldUpdateUI: Boolean = true,
    val alternateItemId: String? = null,
    val removedFavoriteSuccessListener: MyListButton.Listener? = null,
    val channel: Channel? = null,
    val collectionId : String? = null,
    val universalId: String? = null,
    val parentCollectionId: String? = null,
    val alias: String? = null,
    val internalName: String? = null,
    val isPersonalized: Boolean = false,
    val networkLogo : String = "",
    val longDescription: String?,
    val isLive: Boolean = false,
    val isPlaybackAllowed: Boolean = false,
    val shouldDismissDialogue: Boolean = false,
    val shouldHandleCtaClick: Boolean = false,
    val fragmentListenerRequestKey: String = "",
    val isListing: Boolean = false,
    val genre : List<TaxonomyNode>?  = null,
    val showID: String? = null,
    val videoID: String? = null,
    val allowRemoval: Boolean = false,
    val removeFromComponentId: String? = null,
    val removeFromContinueWatchingUrl: String? = null,
    val isNew : Boolean = false
) : Parcelable {

    /**
     * Checks if either is an actionable item
     * @return [Boolean]
     */
    fun isActionable() = hasValidId || isRouteAvailable()

    /**
     * Checks if optional fields contain values and are not empty
     * @return [Boolean]
     */
    val hasEpisode: Boolean get() = episode.isNotEmpty()
    val hasTitle: Boolean get() = !title.isNullOrEmpty()
    // An id counts as valid only when a route is also available, so a listing item or a blank
    // routeUrl makes this false even with a non-empty id.
    val hasValidId: Boolean get() = !id.isNullOrEmpty() && isRouteAvailable()
    // Listing items never report a route, even when routeUrl is set.
    fun isRouteAvailable(): Boolean = !isListing && routeUrl.isNotEmpty()
    // A duration of "0m" is treated as absent. For example, "45m" gives true, while "0m" and ""
    // give false.
    val hasDuration: Boolean get() = duration != "0m" && duration.isNotEmpty()

    /**
     * Returns the available/non-null description
     * @return [String]
     */
    val availableDescription: String get() = if (longDescription.isNullOrEmpty()) description else longDescription

    /**
     * Parcelable
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemInfoDialogModel> = object : Parcelable.Creator<ItemInfoDialogModel> {
            override fun createFromParcel(parcel: Parcel): ItemInfoDialogModel = with(parcel) {
                // Each `!!` on readString matches a property that is written from a non-null
                // String, so those reads expect a value, not a null marker.
                ItemInfoDialogModel(
                    id = readString(),
                    episode = readString()!!,
                    title = readString(),
                    duration = readString()!!,
                    rating = readString()!!,
                    airTime = readString()!!,
                    description = readString()!!,
                    routeUrl = readString()!!,
                    isFavorite = readInt() != 0,
                    favoriteType = readParcelable(ItemInfoDialogModel::class.java.classLoader)!!,
                    buttonLabelResourceId = readInt(),
                    buttonDrawable = if (readInt() == 0) null else readInt(),
                    shouldUpdateUI = readInt() != 0,
                    alternateItemId = readString(),
                    removedFavoriteSuccessListener = readValue(ItemInfoDialogModel::class.java.classLoader) as MyListButton.Listener?,
                    channel = readParcelable(ItemInfoDialogModel::class.java.classLoader),
                    collectionId = readString(),
                    universalId = readString(),
                    parentCollectionId = readString(),
                    alias = readString(),
                    internalName = readString(),
                    isPersonalized = readInt() != 0,
                    networkLogo = readString()!!,
                    longDescription = readString(),
                    isLive = readInt() != 0,
                    isPlaybackAllowed = readInt() != 0,
                    shouldDismissDialogue = readInt() != 0,
                    shouldHandleCtaClick = readInt() != 0,
                    fragmentListenerRequestKey = readString()!!,
                    isListing = readInt() != 0,
                    genre = when (readInt()) {
                        // A 0 marker restores a null list, while 1 is followed by a count and that
                        // many nodes. An empty list is written as 1, 0 and comes back as empty,
                        // not null.
                        0 -> null
                        else -> {
                            val genres = mutableListOf<TaxonomyNode>()
                            val numRows = readInt()
                            for (i in 0 until numRows) {
                                // Each node is read with `!!` because the writer writes one node
                                // per counted element.
                                genres.add(readParcelable(ItemInfoDialogModel::class.java.classLoader)!!)
                            }
                            // The collected nodes are returned in a new ArrayList.
                            ArrayList(genres)
                        }
                    },
                    showID = readString(),
                    videoID = readString(),
                    allowRemoval = readInt() != 0,
                    removeFromComponentId = readString(),
                    removeFromContinueWatchingUrl = readString(),
                    isNew = readInt() != 0
                )
            }

            // newArray returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<ItemInfoDialogModel?> = arrayOfNulls(size)
        }
    }

    // Returns 0, meaning the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(episode)
            writeString(title)
            writeString(duration)
            writeString(rating)
            writeString(airTime)
            writeString(description)
            writeString(routeUrl)
            // Booleans are written as 1 or 0 and read back with `!= 0`.
            writeInt(if (isFavorite) 1 else 0)
            // favoriteType is written with writeParcelable and read back with `!!`, so it must be
            // non-null when written.
            writeParcelable(favoriteType, flags)
            writeInt(buttonLabelResourceId)
            // The optional drawable is written as a 0 marker, or as a 1 marker followed by the id.
            // The reader checks the marker before reading a second int.
            buttonDrawable.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            writeInt(if (shouldUpdateUI) 1 else 0)
            writeString(alternateItemId)
            // Parcel.writeValue accepts only types it knows, such as Parcelable or Serializable,
            // or null. A listener of any other type makes this call throw.
            writeValue(removedFavoriteSuccessListener)
            // A null channel is written as a null marker, which readParcelable turns back into
            // null.
            writeParcelable(channel, flags)
            writeString(collectionId)
            writeString(universalId)
            writeString(parentCollectionId)
            writeString(alias)
            writeString(internalName)
            writeInt(if (isPersonalized) 1 else 0)
            writeString(networkLogo)
            writeString(longDescription)
            writeInt(if (isLive) 1 else 0)
            writeInt(if (isPlaybackAllowed) 1 else 0)
            writeInt(if (shouldDismissDialogue) 1 else 0)
            writeInt(if (shouldHandleCtaClick) 1 else 0)
            writeString(fragmentListenerRequestKey)
            writeInt(if (isListing) 1 else 0)
            // The list gets a presence marker and then an explicit count, so the reader knows how
            // many nodes follow.
            when (genre) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(genre.count())
                    genre.forEach {
                        writeParcelable(it, flags)
                    }
                }
            }
            writeString(showID)
            writeString(videoID)
            writeInt(if (allowRemoval) 1 else 0)
            writeString(removeFromComponentId)
            writeString(removeFromContinueWatchingUrl)
            // The label makes this read the model's isNew inside the `with(out)` block rather than
            // anything on the Parcel receiver. This must stay the last write, because it is the
            // last value read.
            writeInt(if (this@ItemInfoDialogModel.isNew) 1 else 0)
        }
    }
}
