package com.pelmera.psm.utility

import com.pelmera.psm.utility.model.SegmentData
import kotlinx.serialization.Serializable

/**
 * featureFlagValues defaults to an empty list; the other fields default to null.
 */
@Serializable
data class PsmEventProperties(
    var doNotSell: Boolean? = null,
    var featureFlagValues: List<SegmentData>? = listOf(),
    val inbrain: PsmInBrainProperties? = null
)
