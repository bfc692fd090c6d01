/*
 * Builds live-stream comscore content metadata from player video metadata and configuration.
 * Stream type and program format are fixed to linear and live, and a missing channel ID or name,
 * like the classification and station defaults, becomes the literal "*null".
 */
package com.veltavo.adtech.comscore.domain.services

import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.ContentType
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.ProgramFormat
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.StreamType2
import com.veltavo.adtech.comscore.domain.models.LiveMetadata
import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.core.models.VideoMetadata

internal class LinearVideoMetadata(
    videoMetadata: VideoMetadata,
    config: ComscoreMetadata,
    playerDims: Dimensions,
    override val uniqueId: String = videoMetadata.channelId ?: "*null",
    override val dictionaryClassificationC3: String = "*null",
    override val dictionaryClassificationC4: String = "*null",
    override val dictionaryClassificationC6: String = "*null",
    override val stationCode: String = "*null",
    jicCustomLabels: Map<String, String> = mapOf(),
    override val mediaFormat: ContentType? = null,
) : LiveMetadata {

    override val streamType: StreamType2 = StreamType2.LINEAR

    /**
     * The only mutable field; it starts at 0 and is not set anywhere in this class.
     */
    override var length: Long = 0L

    override val programFormat: ProgramFormat = ProgramFormat.LIVE

    override val siteId: String = config.publisherName

    override val videoName: String = videoMetadata.channelName ?: "*null"
    override val playerDimensions: Dimensions = playerDims

    /**
     * Map addition lets the right side win, so a "name" entry in the custom labels is replaced by
     * the player name.
     */
    override val customLabels = jicCustomLabels + mapOf("name" to config.playerName)
}
