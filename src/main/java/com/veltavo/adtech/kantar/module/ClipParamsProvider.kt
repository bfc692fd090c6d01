/*
 * Produces Kantar tracking parameters for clip playback by adding cq and stream entries to the
 * shared config attributes. Values that don't depend on the ad are fixed at construction, and
 * getAdParams reads the ad's copy code.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.kantar.NullSafeFormatter

internal class ClipParamsProvider(
    private val config: KantarAttributeConfig
) : TrackingParamsProvider {

    private val formatter = NullSafeFormatter

    // streamType determines which string value from videoMetadata should be used for the cq value.
    private val streamType = config.streamType
    private val videoMetadata = config.videoMetadata

    private val channelName = formatString(videoMetadata.channelName)
    /**
     * Simulcast uses the channel analytics id as cq, any other stream type the video's analytics
     * id.
     */
    private val cqValue = when (streamType) {
        StreamType2.SIMULCAST -> videoMetadata.channelAnalyticsId
        else -> videoMetadata.analyticsId
    }

    override fun getAdParams(ad: LinearAd): Map<String, Any?> {
        val copyCode = ad.metadata?.copyCode
        // An ad with a null or empty copy code reports cq as "ad".
        val cq = if (copyCode.isNullOrEmpty()) "ad" else copyCode
        val streamValue = listOf(
            config.streamId,
            channelName,
            "ad"
        ).joinToString("/")

        // Map addition lets cq and stream replace same-named keys in the attributes.
        return config.attributes + mapOf("cq" to cq, "stream" to streamValue)
    }

    override fun getContentParams(): Map<String, Any?> {
        // FREE or REGISTERED in the packages gives "free", otherwise, even when the list is empty,
        // it is "paid", e.g. "s1/TV/free".
        val accessLevel = when (videoMetadata.videoPackages.any {
            it == VideoMetadata.AccessLevel.FREE || it == VideoMetadata.AccessLevel.REGISTERED
        }) {
            true -> "free"
            else -> "paid"
        }
        val streamValue = listOf(
            config.streamId,
            channelName,
            accessLevel
        ).joinToString("/")

        return config.attributes + mapOf("cq" to cqValue, "stream" to streamValue)
    }

    /**
     * If value is null, an empty string or "null", return "NULL". Otherwise, return [value].
     */
    fun formatString(value: String?): String = formatter.formatString(value)
}
