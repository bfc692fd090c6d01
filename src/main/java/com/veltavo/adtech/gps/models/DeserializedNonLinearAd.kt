/*
 * Decodes one pause ad of a GPS response. Every field is optional, and `events` defaults to an
 * Events with both lists null, so it is never null itself.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * A non-linear (pause) ad of a GPS response.
 */
@Serializable
data class DeserializedNonLinearAd(
    val creativeId: String? = null,
    val adMetadata: DeserializedAdMetadata? = null,
    val staticResources: List<DeserializedAdCompanion.StaticResource>? = null,
    val events: Events = Events(),
    val error: List<String>? = null,
) {
    @Serializable
    data class Events(
        val impressions: List<String>? = null,
        val completes: List<String>? = null,
    )
}
