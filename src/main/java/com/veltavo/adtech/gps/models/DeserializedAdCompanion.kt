package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * A companion of a GPS linear ad (interactive overlays).
 */
@Serializable
data class DeserializedAdCompanion(
    val apiFramework: String? = null,
    val staticResources: List<StaticResource>? = null,
    val iframeResources: List<String>? = null,
) {
    @Serializable
    data class StaticResource(
        val creativeType: String? = null,
        val url: String? = null,
    )
}
