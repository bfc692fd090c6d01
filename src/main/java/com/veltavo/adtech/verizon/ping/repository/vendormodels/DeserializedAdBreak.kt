package com.veltavo.adtech.verizon.ping.repository.vendormodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An ad break as the Verizon Media (Wisteria) response and ping carry it; times in seconds.
 */
@Serializable
data class DeserializedAdBreak(
    val breakId: String,
    val position: AdBreakPosition = AdBreakPosition.UNKNOWN,
    val timeOffset: Double,
    val duration: Double,
    val ads: List<DeserializedAd> = emptyList(),
    val events: Events = Events(),
) {
    @Serializable
    enum class AdBreakPosition {
        @SerialName("preroll") PREROLL,
        @SerialName("midroll") MIDROLL,
        @SerialName("postroll") POSTROLL,
        @SerialName("unknown") UNKNOWN,
    }

    @Serializable
    data class Events(
        val impressions: List<String>? = null,
        val complete: List<String>? = null,
    )
}
