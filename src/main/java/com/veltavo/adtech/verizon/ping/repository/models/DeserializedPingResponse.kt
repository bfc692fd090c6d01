package com.veltavo.adtech.verizon.ping.repository.models

import com.veltavo.adtech.verizon.ping.repository.vendormodels.DeserializedAdBreak
import kotlinx.serialization.Serializable

/**
 * A Verizon ping response: the position (seconds) of the next ping, -1.0 on error with the error
 * text, the end of the break being played, and new ad breaks.
 */
@Serializable
data class DeserializedPingResponse(
    val nextTime: Double,
    val error: String? = null,
    val currentBreakEnd: Double? = null,
    val ads: Ads? = null,
) {
    @Serializable
    data class Ads(val breaks: List<DeserializedAdBreak>? = null)
}
