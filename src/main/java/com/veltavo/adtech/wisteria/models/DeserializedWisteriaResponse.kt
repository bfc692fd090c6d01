/*
 * Decodes a Wisteria playback response for kotlinx.serialization, reusing the Verizon ping models
 * for its ad breaks and non-linear ads next to the forecast timeline entries.
 */
package com.veltavo.adtech.wisteria.models

import com.veltavo.adtech.gps.models.DeserializedTimelineEntry
import com.veltavo.adtech.verizon.ping.repository.vendormodels.DeserializedAd
import com.veltavo.adtech.verizon.ping.repository.vendormodels.DeserializedAdBreak
import kotlinx.serialization.Serializable

/**
 * A Wisteria (Verizon Media) playback response: provider attributes and the forecast timeline.
 */
@Serializable
data class DeserializedWisteriaResponse(
    val vendorAttributes: VendorAttributes,
    val forecastTimeline: List<DeserializedTimelineEntry> = emptyList(),
) {
    /**
     * Only sessionId must be present; breaks and nonLinearAds default to empty lists and the URL
     * fields to null.
     */
    @Serializable
    data class VendorAttributes(
        val sessionId: String,
        val breaks: List<DeserializedAdBreak> = emptyList(),
        val nonLinearAds: List<DeserializedAd> = emptyList(),
        val videoView: List<String>? = null,
        val interstitialURL: String? = null,
        val pingUrl: String? = null,
    )
}
