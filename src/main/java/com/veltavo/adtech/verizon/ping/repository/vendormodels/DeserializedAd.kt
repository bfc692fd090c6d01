/*
 * Maps one ad of a Verizon Media response for kotlinx.serialization; every field has a default, so
 * a missing key decodes to null, 0.0 or an empty Events instead of failing.
 */
package com.veltavo.adtech.verizon.ping.repository.vendormodels

import kotlinx.serialization.Serializable

/**
 * An ad (linear, or non-linear for pause ads) of a Verizon Media response; duration in seconds.
 */
@Serializable
data class DeserializedAd(
    val adId: String? = null,
    val creativeId: String? = null,
    val creative: String? = null,
    val apiFramework: String? = null,
    val duration: Double = 0.0,
    val companions: List<AdCompanion>? = null,
    val fwParameters: FreeWheelParameters? = null,
    val events: Events = Events(),
    val extensions: List<DeserializedAdExtension>? = null,
) {
    /**
     * A companion creative offered with the ad, with its framework and MIME type.
     */
    @Serializable
    data class AdCompanion(
        val apiFramework: String? = null,
        val mimeType: String? = null,
        val creative: String? = null,
    )

    /**
     * Ad, campaign and creative ids held under fwParameters.
     */
    @Serializable
    data class FreeWheelParameters(
        val adId: String? = null,
        val campaignId: String? = null,
        val creativeId: String? = null,
    )

    /**
     * Tracking URL lists per milestone; each list is null when its key is absent.
     */
    @Serializable
    data class Events(
        val impressions: List<String>? = null,
        val firstQuartiles: List<String>? = null,
        val midpoints: List<String>? = null,
        val thirdQuartiles: List<String>? = null,
        val completes: List<String>? = null,
        val clickTrackings: List<String>? = null,
        val clickThroughs: List<String>? = null,
    )
}
