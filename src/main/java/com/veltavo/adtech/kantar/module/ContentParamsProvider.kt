package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.kantar.NullSafeFormatter

internal class ContentParamsProvider(
    private val config: KantarAttributeConfig
) : TrackingParamsProvider {

    private val formatter = NullSafeFormatter

    // streamType determines which string values from videoMetadata should be used for cq and stream values.
    private val streamType = config.streamType
    private val videoMetadata = config.videoMetadata
    private val clientConfig = config.clientConfig

    /**
     * A nonempty channel analytics id is preferred; otherwise the formatted channel name, which
     * may be "NULL".
     */
    private val contentId = if (!videoMetadata.channelAnalyticsId.isNullOrEmpty()) {
        videoMetadata.channelAnalyticsId.toString()
    } else {
        formatString(videoMetadata.channelName)
    }
    private val cqValue = when (streamType) {
        StreamType2.SIMULCAST -> videoMetadata.channelAnalyticsId
        else -> videoMetadata.analyticsId
    }

    /**
     * Built once at construction, so getContentParams always returns the same map.
     */
    private val contentParams = config.attributes + buildContentParams()

    override fun getAdParams(ad: LinearAd): Map<String, Any?> {
        // Ad stream has six slots after the stream id, all "NULL" except "ad"; with streamId "s"
        // it is "s/NULL/ad/NULL/NULL/NULL".
        val streamValue = buildList {
            add(config.streamId)
            add("NULL")
            add("ad")
            repeat(3) { add("NULL") }
        }.joinToString("/")

        return config.attributes + mapOf("cq" to "ad", "stream" to streamValue)
    }

    override fun getContentParams(): Map<String, Any?> = contentParams

    /**
     * If value is null, an empty string or "null", return "NULL". Otherwise, return [value].
     */
    fun formatString(value: String?): String = formatter.formatString(value)

    /**
     * If value is null, return "NULL". Otherwise, return [value].
     */
    fun formatInteger(value: Int?): String = formatter.formatInteger(value)

    private fun buildContentParams(): Map<String, Any?> {
        // Simulcast has no program; otherwise the show title falls back to the episode title, and
        // when both are null it is "NULL".
        val program = when (streamType) {
            StreamType2.SIMULCAST -> "NULL"
            else -> videoMetadata.showTitle ?: videoMetadata.episodeTitle ?: "NULL"
        }.toString()
        val cq = when (streamType) {
            StreamType2.SIMULCAST -> videoMetadata.channelAnalyticsId
            else -> videoMetadata.analyticsId
        }

        val (date, time) = formatAirDate(
            videoMetadata.airDate,
            streamType,
            clientConfig.siteConfig.countryCode
        )

        // Build final param values.
        val streamValue = buildList {
            add(config.streamId)
            add(contentId)
            add(replaceNordicLetters(program))
            add(formatInteger(videoMetadata.seasonNumber))
            add(formatInteger(videoMetadata.episodeNumber))
            add(date)
            add(time)
            add(formatString(cq))
        }.joinToString("/")

        // cq here is the raw value and may be null, unlike its formatted copy in the stream
        // string.
        return mapOf("cq" to cq, "stream" to streamValue)
    }
}
