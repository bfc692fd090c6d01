/*
 * Holds one GPS ad break as decoded by kotlinx.serialization. `position`, `timeOffset` and
 * `duration` must be present; `ads` falls back to an empty list and `events` to an Events with
 * both lists null.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * An ad break of a GPS response; times in seconds.
 */
@Serializable
data class DeserializedAdBreak(
    val id: String? = null,
    val breakId: String? = null,
    val position: String,
    val timeOffset: Double,
    val duration: Double,
    val ads: List<DeserializedLinearAd> = emptyList(),
    val events: Events = Events(),
) {
    @Serializable
    data class Events(
        val impressions: List<String>? = null,
        val complete: List<String>? = null,
    )
}
