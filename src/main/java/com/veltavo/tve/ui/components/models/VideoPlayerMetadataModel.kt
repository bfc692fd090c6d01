/*
 * Holds the metadata for one video, listing or live item as a plain data class in which every
 * field is nullable except type. The companion map turns a collection's ParcelableState into an
 * Int code.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import java.util.Date

data class VideoPlayerMetadataModel(
    val collectionId: String?,
    val parentCollectionId: String?,
    val scheduleEnd: Date?,
    val isFavourite: Boolean?,
    val videoId: String?,
    val showUniversalId: String?,
    val isListing: Boolean?,
    val isLiveOrLiveListing: Boolean?,
    val seasonNumber: Int?,
    val showSeasonNumbers: List<Int>?,
    val videoDuration: Int?,
    val firstContentRatingCode: String?,
    val mediaItemMetaData: MediaItem.Metadata?,
    val videoName: String?,
    val showName: String?,
    val description: String?,
    val airDate: Date?,
    val type: Int,
    val episodeNumber: Int?,
    val channelName: String?,
    val isPlaybackAllowed: Boolean?,
    val secondaryTitle: String?,
    val showID: String?,
    val genres: List<TaxonomyNode>?,
) {
    /**
     * The is checks run top to bottom. An EmptyState gives 0, an ErrorState gives 1, and any other
     * state falls through to else and gives -1.
     */
    companion object {
        // Maps the collection type to the numeric type code; -1 when it is neither kind.
        fun map(collectionType: ParcelableState): Int = when (collectionType) {
            is ParcelableState.EmptyState -> 0
            is ParcelableState.ErrorState -> 1
            else -> -1
        }
    }
}
