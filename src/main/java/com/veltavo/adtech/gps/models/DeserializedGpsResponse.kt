package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * A GPS playback response: the provider attributes (ad breaks, pause ads, session) and the forecast
 * timeline of the stream.
 */
@Serializable
data class DeserializedGpsResponse(
    val vendorAttributes: VendorAttributes,
    val forecastTimeline: List<DeserializedTimelineEntry> = emptyList(),
) {
    @Serializable
    data class VendorAttributes(
        val sessionId: String,
        val breaks: List<DeserializedAdBreak> = emptyList(),
        val nonLinearAds: List<DeserializedNonLinearAd> = emptyList(),
        val videoView: List<String>? = null,
    )
}
