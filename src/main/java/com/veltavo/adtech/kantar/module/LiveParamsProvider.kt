package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.kantar.NullSafeFormatter

internal class LiveParamsProvider(
    private val config: KantarAttributeConfig
) : TrackingParamsProvider {

    private val formatter = NullSafeFormatter

    // streamType determines which string values from videoMetadata should be used for cq and stream values.
    private val streamType = config.streamType
    private val videoMetadata = config.videoMetadata

    // If streamType is VOD or DISCOVERY_ONLINE channel, we use static stream site for vod
    private val siteStreamName = when (streamType) {
        StreamType2.VOD -> config.clientConfig.siteConfig.streamTypeVod
        StreamType2.STARTOVER -> when (videoMetadata.channelAnalyticsId) {
            "discovery_online" -> config.clientConfig.siteConfig.streamTypeVod
            else -> config.clientConfig.siteConfig.streamTypeLive
        }
        StreamType2.SIMULCAST -> config.clientConfig.siteConfig.streamTypeLive
    }

    /**
     * VOD always reports "discovery_online", whatever channel the metadata names.
     */
    private val contentId = when (streamType) {
        StreamType2.VOD -> "discovery_online"
        else -> if (!videoMetadata.channelAnalyticsId.isNullOrEmpty()) {
            videoMetadata.channelAnalyticsId.toString()
        } else {
            formatString(videoMetadata.channelName)
        }
    }
    private val cqValue = when (streamType) {
        StreamType2.SIMULCAST -> videoMetadata.channelAnalyticsId
        else -> videoMetadata.analyticsId
    }

    override fun getAdParams(ad: LinearAd): Map<String, Any?> {
        val copyCode = ad.metadata?.copyCode
        // Ads without a copy code get the fixed "UKJENT9999N1" as cq.
        val cq = if (copyCode.isNullOrEmpty()) "UKJENT9999N1" else copyCode
        val streamValue = listOf(
            siteStreamName,
            contentId,
            "ad"
        ).joinToString("/")

        return config.attributes + mapOf("cq" to cq, "stream" to streamValue)
    }

    /**
     * The content stream has only two slots, e.g. "live/channel".
     */
    override fun getContentParams(): Map<String, Any?> {
        // streamValue combines all arguments with proper separator to a final string
        val streamValue = listOf(
            siteStreamName,
            contentId
        ).joinToString("/")

        // An empty or missing cq is sent as "UNKNOWNPROGRAM".
        return config.attributes + mapOf(
            "cq" to (if (cqValue.isNullOrEmpty()) "UNKNOWNPROGRAM" else cqValue),
            "stream" to streamValue
        )
    }

    /**
     * If value is null, an empty string or "null", return "NULL". Otherwise, return [value].
     */
    fun formatString(value: String?): String = formatter.formatString(value)

}
