/*
 * Holds one video row for a list UI and derives its kind (clip, standalone or listing), whether a
 * listing is airing, whether playback is blocked and a resume value. The vals with initializers
 * run once at construction, so isScheduledNow and isPlaybackBlocked use the clock at that moment,
 * and a copy() recomputes them. isPlayable is a getter and is re-evaluated on each read. Listings
 * take their route and playability from parentVideo, and live items take playability from channel.
 */
package com.veltavo.tve.ui.components.models

import android.content.Context
import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.AvailabilityWindow
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.MediaInfo2
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.Package
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.luna.data.models.Video
import com.veltavo.tve.extensions.getDurationText
import com.veltavo.tve.extensions.hasStarted
import com.veltavo.tve.extensions.percentOfLong
import java.util.Date

data class ListVideoModel(
    override val collectionId: String,
    override val type: ParcelableState,
    override val id: String,
    override val template: String,
    override val title: String,
    override val universalId: String? = null,
    override val description: String,
    override val url: String?,
    override val image: String,
    override val isPersonalized: Boolean = false,
    override val alias: String? = null,
    override val sectionTitle: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val networkLogo: String,
    val availabilityWindowList: List<AvailabilityWindow>? = null,
    val videoDuration: Int? = null,
    val airDate: Date? = null,
    val scheduleStart: Date? = null,
    val scheduleEnd: Date? = null,
    val parentalRating: String? = null,
    val isLive: Boolean = false,
    val isPlaying: Boolean = false,
    val progress: Int? = null,
    val routeUrl: String? = null,
    val secondaryTitle: String? = null,
    override val showName: String?,
    val videoType: String? = null,
    val viewingHistory: MediaInfo2? = null,
    val contentPackages: List<Package>? = null,
    val materialType: String? = null,
    val channel: Channel? = null,
    val show: Show? = null,
    val isNew: Boolean = false,
    val badges: List<TaxonomyNode>? = null,
    val isFavorite: Boolean,
    val playbackAllowed: Boolean,
    var parentIndex: Int? = null,
    var impressionEventSubmitted: Boolean = false,
    val parentVideo: Video? = null,
    val network: String? = "",
    var fragmentRequestKey: String? = "",
    val longDescription: String? = null,
    val isFallbackItem: Boolean = false,
    val isUpNextTextViewItem: Boolean = false,
    val isSingleSeasonShow: Boolean = false,
    override val parentCollectionId: String?,
    override val internalName: String?,
    val contentDescriptors: String? = null,
    val genre: List<TaxonomyNode>? = null,
    val deleteUrl: String = "",
    override val allowRemoval: Boolean = false
) : ListItemModel {

    // A null channel or a null playbackAllowed counts as unavailable.
    val isChannelUnavailable: Boolean = !(channel?.playbackAllowed ?: false)

    // The match ignores case, so "CLIP" also matches, and a null videoType gives false.
    val isClip: Boolean = videoType?.equals("clip", ignoreCase = true) ?: false

    val isStandalone: Boolean = videoType?.equals("standalone", ignoreCase = true) ?: false

    val isListing: Boolean = videoType?.equals("LISTING", ignoreCase = true) ?: false

    val isParentVideoPlayable = isListing && parentVideo.isNotNull()

    // Both ends of the range are inclusive, so with start 10:00, end 11:00 and now 11:00 this is
    // true. A missing start or end, or a non-listing item, gives false.
    val isScheduledNow = run {
        val currentDate = Date()
        scheduleStart?.let { start ->
            scheduleEnd?.let { end ->
                isListing && currentDate in start..end
            }
        }
    } ?: false

    // While a listing airs, the channel's permission decides. Otherwise the item's own
    // playbackAllowed decides.
    val isPlaybackBlocked = if (isScheduledNow) {
        isChannelUnavailable
    } else {
        !playbackAllowed
    }

    // When history has started, the position and duration are passed to percentOfLong, with null
    // values treated as 0. The result is raised to at least 1, so a started item never reads as 0.
    // Missing or unstarted history gives 0.
    val resumeSeconds = (
        viewingHistory?.run {
            if (hasStarted) {
                (position ?: 0L).percentOfLong((videoDuration ?: 0).toLong()).coerceAtLeast(1)
            } else {
                null
            }
        } ?: 0
        )

    // Falls back to an empty string when the show, its badges or the first badge's name is
    // missing.
    val showTitle = show?.badges?.firstOrNull()?.name.orEmpty()

    // Gives the duration text, then two spaces and the show name. With a null showName it gives
    // the duration text alone.
    fun getDisplayLabel(context: Context) =
        getDurationText(context) + showName?.let {
            "  $it"
        }.orEmpty()
    /**
     * Check if the route is missing or invalid.
     */
    fun isRouteMissing(): Boolean =
        if (isListing) {
            // This is true when the parent video or its valid route is absent, the same sense as
            // the non-listing branch below.
            parentVideo?.route !is NavigationTarget.Valid
        } else {
            // A non-listing item needs a non-null, non-empty routeUrl.
            routeUrl.isNullOrEmpty()
        }

    /**
     * Check if the product is playable.
     */
    val isPlayable get() = when {
        // A live item needs a channel whose playbackAllowed is exactly true. A null channel gives
        // false.
        isLive -> channel?.let { it.playbackAllowed == true } ?: false
        // Uses the item's own flag when the parent's value is unavailable.
        isListing -> parentVideo?.playbackAllowed ?: playbackAllowed
        else -> playbackAllowed
    }
}
