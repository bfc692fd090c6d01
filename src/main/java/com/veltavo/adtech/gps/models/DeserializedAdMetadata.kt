package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * The ad server's identifiers of an ad.
 */
@Serializable
data class DeserializedAdMetadata(
    val adId: String? = null,
    val campaignId: String? = null,
    val creativeId: String? = null,
    val advertiserId: String? = null,
    val creativeName: String? = null,
    val copyCode: String? = null,
    val adSystem: String? = null,
    val adSource: String? = null,
)
