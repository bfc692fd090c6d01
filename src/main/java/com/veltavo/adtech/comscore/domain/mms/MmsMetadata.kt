/*
 * Builds content metadata and an ad-metadata factory that carry mms custom labels.
 * createMetadataPair computes the shared labels once: client number, hashed advertising id, site
 * labels and an optional mms_values entry. It then passes them to the VOD or live builder, which
 * adds mms_auto and mms_tid. The ad factory extends the finished content labels with per-ad ids,
 * so ad events inherit every content label. Maps are combined with +, where keys on the right
 * overwrite keys on the left.
 */
package com.veltavo.adtech.comscore.domain.mms

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.extensions.md5
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.domain.models.BroadcastContentMetadata
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2.ContentType
import com.veltavo.adtech.comscore.domain.models.LiveMetadata
import com.veltavo.adtech.comscore.domain.services.AdMetadataFactory
import com.veltavo.adtech.comscore.domain.services.DefaultComscoreAd
import com.veltavo.adtech.comscore.domain.services.LinearVideoMetadata
import com.veltavo.adtech.comscore.domain.services.OnDemandVideoMetadata
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.VideoMetadata

private fun createLiveMetadata(
    videoMetadata: VideoMetadata,
    sessionMetadata: SessionMetadata,
    config: ComscoreMetadata,
    sharedCustomLabels: Map<String, String>,
    playerDims: Dimensions
): LiveMetadata {
    // A session without a user is treated as a non-subscriber.
    val isSubscriber = sessionMetadata.user?.isSubscriber ?: false
    // Subscribers get the channel name, or "*null" when it is missing. Non-subscribers always get
    // "*null".
    val mmsTitleId = if (isSubscriber) videoMetadata.channelName ?: "*null" else "*null"
    val customLabels = sharedCustomLabels + mapOf(
        "mms_auto" to "no",
        "mms_tid" to mmsTitleId
    )

    // Only the custom labels are set by name here. The other LinearVideoMetadata parameters keep
    // their defaults.
    return LinearVideoMetadata(
        videoMetadata,
        config,
        playerDims,
        jicCustomLabels = customLabels
    )
}

internal fun createMetadataPair(
    streamMetadata: StreamSession,
    videoMetadata: VideoMetadata,
    sessionMetadata: SessionMetadata,
    config: ComscoreMetadata,
    playerDims: Dimensions
): Pair<ContentMetadata2, AdMetadataFactory> {

    // Only one exact channel code adds mms_values. A null channelAnalyticsId interpolates the char
    // '0', giving "origcode=0".
    val mmsValuesLabel = if (videoMetadata.channelCode == "telia") {
        mapOf("mms_values" to "origcode=${videoMetadata.channelAnalyticsId ?: '0'}")
    } else emptyMap()

    // Neither this map nor mmsValuesLabel shares keys with the labels that the VOD and live
    // builders add, so nothing here is overwritten later.
    val customLabels = mmsValuesLabel + mapOf(
        "mms_clnr" to (config.clientNumber?.toString() ?: "*null"),
        "mms_deviceid" to resolveAdvertisingId(
            config.platform,
            sessionMetadata.advertisingId
        ),
        "ns_site" to (config.site ?: "*null"),
        "ns_vsite" to (config.vSite ?: "*null"),
        "mms_subsite" to (config.subSite ?: "*null")
    )

    // Only VOD takes the on-demand branch, and any other stream type is built as live.
    val mmsMetadata: ContentMetadata2 = when (streamMetadata.streamType) {
        StreamType2.VOD ->
            createVodMetadata(
                streamMetadata = streamMetadata,
                videoMetadata = videoMetadata,
                sessionMetadata = sessionMetadata,
                config = config,
                sharedCustomLabels = customLabels,
                playerDims = playerDims
            )
        else -> {
            createLiveMetadata(
                videoMetadata = videoMetadata,
                sessionMetadata = sessionMetadata,
                config = config,
                sharedCustomLabels = customLabels,
                playerDims = playerDims
            )
        }
    }

    return Pair(
        mmsMetadata,
        AdMetadataFactory { ad, adBreak ->
            val streamType = streamMetadata.streamType
            val site = config.site

            // The base is mmsMetadata.customLabels, so ad labels include mms_auto and mms_tid as
            // well as the shared labels. When ad.metadata is null, all three ad labels become
            // "*null".
            val adCustomLabels = mmsMetadata.customLabels + mapOf(
                "mms_adid" to (ad.metadata?.adId ?: "*null"),
                "mms_campaignid" to (ad.metadata?.campaignId ?: "*null"),
                "mms_customadid" to (ad.metadata?.copyCode ?: "*null")
            )

            DefaultComscoreAd(
                ad = ad,
                adBreak = adBreak,
                streamType = streamType,
                siteId = site,
                customLabels = adCustomLabels
            )
        }
    )
}

private fun createVodMetadata(
    streamMetadata: StreamSession,
    videoMetadata: VideoMetadata,
    sessionMetadata: SessionMetadata,
    config: ComscoreMetadata,
    sharedCustomLabels: Map<String, String>,
    playerDims: Dimensions
): BroadcastContentMetadata {
    // This when has no else branch, so it must list every PlaybackTransitionReason to compile.
    // Continuous and auto transitions count as autoplay, and user-initiated and end-card
    // transitions do not.
    val isAutoPlay = when (streamMetadata.playbackSession) {
        PlaybackTransitionReason.CONTINUOUS,
        PlaybackTransitionReason.AUTO -> "yes"
        PlaybackTransitionReason.USER_INITIATED,
        PlaybackTransitionReason.END_CARD -> "no"
    }
    val isSubscriber = sessionMetadata.user?.isSubscriber ?: false

    // This reads as: if subscriber then "000000", else (analyticsId ?: "N/A"). Subscribers get the
    // fixed value even when analyticsId is present, which is the reverse of the live rule where
    // subscribers get the channel name.
    val mmsTitleId = if (isSubscriber) "000000" else videoMetadata.analyticsId ?: "N/A"

    // Unlike the other mapping, which returns null, every type here yields a value. EPISODE maps
    // to FULL_CONTENT_EPISODE, TRAILER to PREVIEW_EPISODE, and anything else, including null, to
    // FULL_CONTENT_GENERIC.
    val mmsCl = when (videoMetadata.videoType) {
        VideoMetadata.VideoType.EPISODE -> ContentType.FULL_CONTENT_EPISODE
        VideoMetadata.VideoType.TRAILER -> ContentType.PREVIEW_EPISODE
        else -> ContentType.FULL_CONTENT_GENERIC
    }

    val customLabels = sharedCustomLabels + mapOf(
        "mms_auto" to isAutoPlay,
        "mms_tid" to mmsTitleId
    )

    return OnDemandVideoMetadata(
        streamMetadata.videoId,
        videoMetadata,
        config,
        playerDims,
        mediaFormat = mmsCl,
        jicCustomLabels = customLabels
    )
}

/**
 * Only FIREOS and ANDROID report an advertising id, and only as its md5 hash. A null id, or any
 * other platform, gives "*null".
 */
private fun resolveAdvertisingId(platform: Platform, advertisingId: String?): String = when (platform) {
    Platform.FIREOS, Platform.ANDROID -> advertisingId?.md5() ?: "*null"
    else -> "*null"
}
