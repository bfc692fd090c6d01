/*
 * Decodes one linear ad of a GPS ad break. `duration` is the only field without a default, so
 * decoding fails when it is absent; every other field becomes null.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * A linear ad of a GPS ad break; duration in seconds.
 */
@Serializable
data class DeserializedLinearAd(
    val id: String? = null,
    val creativeId: String? = null,
    val videoId: String? = null,
    val apiFramework: String? = null,
    val title: String? = null,
    val type: String? = null,
    val duration: Double,
    val clickThrough: String? = null,
    val adMetadata: DeserializedAdMetadata? = null,
    val companions: List<DeserializedAdCompanion>? = null,
    val adVerifications: List<DeserializedAdVerification>? = null,
    val events: Events? = null,
    val error: List<String>? = null,
) {
    /**
     * Each list holds the strings the response gives for one ad event. A list is null when its key
     * is absent and empty when the response sends an empty array, so callers see the two cases
     * differently.
     */
    @Serializable
    data class Events(
        val impressions: List<String>? = null,
        val firstQuartiles: List<String>? = null,
        val midpoints: List<String>? = null,
        val thirdQuartiles: List<String>? = null,
        val completes: List<String>? = null,
        val clickTrackings: List<String>? = null,
    )
}
