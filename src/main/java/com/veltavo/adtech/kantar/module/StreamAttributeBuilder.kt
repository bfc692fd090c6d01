/*
 * Builds ad and content tracking maps by adding a cq value and a stream path to the base
 * attributes. Non-VOD paths include a content id: the channel analytics id or, when that is empty,
 * the formatted channel name.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.kantar.NullSafeFormatter

internal class StreamAttributeBuilder(private val config: KantarAttributeConfig) : TrackingParamsProvider {
    private val encoder = NullSafeFormatter
    private val videoMetadata = config.videoMetadata
    private val contentId = if (videoMetadata.channelAnalyticsId.isNullOrEmpty()) {
        videoMetadata.channelName.encode()
    } else {
        videoMetadata.channelAnalyticsId!!
    }
    /**
     * Simulcast reports the channel analytics id, and every other type reports the item's
     * analytics id; either may be null.
     */
    private val cqValue = when (config.streamType) {
        StreamType.SIMULCAST -> videoMetadata.channelAnalyticsId
        else -> videoMetadata.analyticsId
    }

    /**
     * With `+`, right-hand entries win on duplicate keys. For example, VOD with streamId v gives
     * stream v/ad, and live with streamId l and content id c gives l/c/ad.
     */
    override fun getAdParams(ad: LinearAd) = config.attributes + mapOf(
        "cq" to "ad",
        "stream" to if (config.streamType == StreamType.VOD) {
            "${config.streamId}/ad"
        } else {
            "${config.streamId}/$contentId/ad"
        }
    )

    /**
     * The content path drops the ad suffix, giving v for VOD and l/c otherwise.
     */
    override fun getContentParams() = config.attributes + mapOf(
        "cq" to cqValue,
        "stream" to if (config.streamType == StreamType.VOD) {
            config.streamId
        } else {
            "${config.streamId}/$contentId"
        }
    )

    private fun String?.encode() = encoder.formatString(this)
}
