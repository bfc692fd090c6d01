/*
 * Builds the content metadata and the ad-metadata factory for one stream. VOD streams get
 * on-demand metadata, and every other stream type gets linear metadata. Both kinds carry fixed
 * custom labels in which absent values are written as "*null". The returned factory captures the
 * stream session and config, and turns each ad and break into a DefaultComscoreAd.
 */
package com.veltavo.adtech.comscore.domain.auditel

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.ContentType
import com.veltavo.adtech.comscore.domain.services.AdMetadataFactory
import com.veltavo.adtech.comscore.domain.services.DefaultComscoreAd
import com.veltavo.adtech.comscore.domain.services.LinearVideoMetadata
import com.veltavo.adtech.comscore.domain.services.OnDemandVideoMetadata
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.VideoMetadata

internal fun createMetadataPair(
    streamMetadata: StreamSession,
    videoMetadata: VideoMetadata,
    config: ComscoreMetadata,
    playerDims: Dimensions
): Pair<ContentMetadata2, AdMetadataFactory> = Pair(
    when (streamMetadata.streamType) {
        // Only VOD takes the on-demand branch. Any other StreamType2 value, including ones added
        // later, is treated as live.
        StreamType2.VOD -> createVodMetadata(streamMetadata.videoId, videoMetadata, config, playerDims)
        else -> createLiveMetadata(playerDims, videoMetadata, config)
    },
    AdMetadataFactory { ad, adBreak ->
        val streamType = streamMetadata.streamType
        val site = config.site

        // An empty copy code is reported as "0", missing ad metadata as "-1"
        val oceCmsid = ad.metadata?.copyCode?.ifEmpty { "0" } ?: "-1"

        DefaultComscoreAd(
            ad = ad,
            adBreak = adBreak,
            streamType = streamType,
            siteId = site,
            uniqueId = oceCmsid
        )
    }
)

/**
 * Live content gets the fixed labels "0" and "live". The station code is "*null" when
 * stationCodeMap is null or has no entry for channelAlternateId.
 */
private fun createLiveMetadata(
    playerDims: Dimensions,
    videoMetadata: VideoMetadata,
    config: ComscoreMetadata,
) = LinearVideoMetadata(
    videoMetadata,
    config,
    playerDims,
    "0",
    "live",
    videoMetadata.channelName ?: "*null",
    "Example Live",
    config.stationCodeMap?.get(videoMetadata.channelAlternateId) ?: "*null",
    mapOf(
        "oce_bpf" to BpfMapper.map(config.platform),
        "oce_odt" to "*null",
        "oce_ctl" to "*null",
        "ns_vsite" to (config.vSite ?: "*null")
    )
)

/**
 * On VOD, the episode title feeds both the display title and the "oce_ctl" label. When
 * episodeTitle is null, both fall back to "*null".
 */
private fun createVodMetadata(
    videoId: String,
    videoMetadata: VideoMetadata,
    config: ComscoreMetadata,
    playerDims: Dimensions
) = OnDemandVideoMetadata(
    videoId,
    videoMetadata,
    config,
    playerDims,
    "vod",
    videoMetadata.episodeTitle ?: "*null",
    "Example VOD",
    videoMetadata.videoType?.let { mapVideoType(it) },
    config.stationCodeMap?.get(videoMetadata.channelAlternateId) ?: "*null",
    mapOf(
        "oce_bpf" to BpfMapper.map(config.platform),
        "oce_odt" to "vod",
        "oce_ctl" to (videoMetadata.episodeTitle ?: "*null"),
        "ns_st_tdt" to "*null",
        "ns_st_ttm" to "*null"
    )
)

/**
 * EPISODE and STANDALONE map to full content, and CLIP maps to partial content. Every other type,
 * for example TRAILER, maps to null.
 */
private fun mapVideoType(videoType: VideoMetadata.VideoType) = when (videoType) {
    VideoMetadata.VideoType.EPISODE,
    VideoMetadata.VideoType.STANDALONE -> ContentType.FULL_CONTENT_GENERIC
    VideoMetadata.VideoType.CLIP -> ContentType.PARTIAL_CONTENT_GENERIC
    else -> null
}
