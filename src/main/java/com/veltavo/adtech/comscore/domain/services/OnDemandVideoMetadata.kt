/*
 * Builds on-demand comscore content metadata, including episode and airing details, from player
 * video metadata, a video ID and configuration. All values are computed once at construction;
 * program format comes from comparing the duration to the shared short-form threshold, and airing
 * fields come from the UTC conversions of the air date.
 */
package com.veltavo.adtech.comscore.domain.services

import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.domain.models.BroadcastContentMetadata
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.ContentType
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.ProgramFormat
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.StreamType2
import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.VideoMetadata

internal class OnDemandVideoMetadata(
    videoId: String,
    videoMetadata: VideoMetadata,
    config: ComscoreMetadata,
    playerDims: Dimensions,
    override val dictionaryClassificationC3: String = "*null",
    override val dictionaryClassificationC4: String = "*null",
    override val dictionaryClassificationC6: String = "*null",
    override val mediaFormat: ContentType? = null,
    override val stationCode: String = "*null",
    jicCustomLabels: Map<String, String> = mapOf(),
) : BroadcastContentMetadata {

    /**
     * Keeps the source metadata reachable after construction, since the constructor parameter
     * alone is not stored as a property.
     */
    val videoMetadata: VideoMetadata = videoMetadata

    override val streamType: StreamType2 = StreamType2.ON_DEMAND
    override val length: Long = videoMetadata.duration.millis
    override val programFormat: ProgramFormat =
        resolveProgramFormat(videoMetadata.duration)

    /**
     * The threshold is inclusive: a video of exactly ten minutes is short-form, and anything
     * longer is long-form.
     */
    private fun resolveProgramFormat(duration: Duration) =
        if (duration <= ContentMetadata2.shortFormThreshold) {
            ProgramFormat.SHORT_FORM_ON_DEMAND
        } else {
            ProgramFormat.LONG_FORM_ON_DEMAND
        }

    override val siteId: String = config.publisherName
    override val videoName: String = videoMetadata.channelName ?: "*null"
    override val uniqueId: String = videoId
    override val playerDimensions: Dimensions = playerDims
    /**
     * padStart only widens: season 3 becomes "03", episode 7 becomes "007", and 123 stays "123".
     */
    override val seasonNumber: String? = videoMetadata.seasonNumber?.toString()?.padStart(2, '0')
    override val episodeNumber: String? = videoMetadata.episodeNumber?.toString()?.padStart(3, '0')
    override val isEpisode: Boolean = videoMetadata.videoType == VideoMetadata.VideoType.EPISODE
    override val episodeId: String? = videoMetadata.showTitle
    override val episodeTitle: String? = videoMetadata.showAnalyticsId
    override val seriesName: String? = videoMetadata.episodeTitle
    override val airingDate: BroadcastContentMetadata.AiringDate? =
        videoMetadata.airDate?.toAiringDate()
    override val airingTime: BroadcastContentMetadata.AiringTime? =
        videoMetadata.airDate?.toAiringTime()
    /**
     * The original airing values reuse the current airing ones, so both are null when there is no
     * air date.
     */
    override val originalAiringDate: BroadcastContentMetadata.AiringDate? = airingDate
    override val originalAiringTime: BroadcastContentMetadata.AiringTime? = airingTime

    /**
     * The player name overwrites any "name" key in the custom labels.
     */
    override val customLabels = jicCustomLabels + mapOf("name" to config.playerName)
}
