package com.veltavo.adtech.adsparx.models

import com.veltavo.adtech.gps.models.DeserializedAdBreak
import kotlinx.serialization.Serializable

/**
 * The AdSparx live response of one in-band break: its ad breaks, in the GPS break form.
 */
@Serializable
data class DeserializedLiveResponse(val breaks: List<DeserializedAdBreak> = emptyList())
