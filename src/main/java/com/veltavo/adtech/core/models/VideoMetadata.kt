package com.veltavo.adtech.core.models

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import java.util.Date

/**
 * This represents the video metadata set to the video the time when the ad request is made
 *
 * @property analyticsId Analytics identification used to identify the content
 * @property airDate The date of the video first release
 * @property channelAnalyticsId An Analytics channel identifier
 * @property channelAlternateId An alternate channel identifier
 * @property channelCode The channel where the video was first aired
 * @property channelId A channel identifier
 * @property channelName The name of the channel
 * @property duration The duration of the video
 * @property episodeNumber The episode number if the video belongs to a season, i.e. S01E01 the N is 1
 * @property episodeTitle The title of the episode
 * @property genres A List of genres of which this video is a part
 * @property seasonNumber The season  number if the video belongs to a season, i.e. S01E01 the S is 01
 * @property showAnalyticsId An analytics show identifier of the show the video belongs to
 * @property showTitle The name or title of the show the video belongs to
 * @property startPosition Stream position in which stream should start playing
 * @property videoPackages A list of access levels of the video
 * @property videoType The video type
 */
data class VideoMetadata(
    val analyticsId: String?,
    val airDate: Date?,
    val channelAnalyticsId: String?,
    val channelAlternateId: String?,
    val channelCode: String?,
    val channelId: String?,
    val channelName: String?,
    val duration: Duration,
    val episodeNumber: Int?,
    val episodeTitle: String?,
    val genres: List<String>,
    val seasonNumber: Int?,
    val showAnalyticsId: String?,
    val showTitle: String?,
    val startPosition: StreamPosition,
    val videoPackages: List<AccessLevel>,
    val videoType: VideoType?
) {

    /**
     * videoType is nullable, so a video whose type is not known carries null rather than one of
     * these values. Reordering the entries changes their ordinals, which matters if ordinals are
     * stored or compared.
     */
    enum class VideoType {
        EPISODE,
        STANDALONE,
        CLIP,
        TRAILER,
        FOLLOW_UP,
        LIVE,
        LISTING
    }

    /**
     * A video lists these in videoPackages, possibly several at once and possibly none, since the
     * list may be empty. OTHER stands for any level that is not FREE or REGISTERED.
     */
    enum class AccessLevel {
        FREE,
        REGISTERED,
        OTHER
    }
}
