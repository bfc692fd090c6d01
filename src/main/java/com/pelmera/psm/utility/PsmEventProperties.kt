/*
 * Serializable event properties; featureFlagValues starts as an empty list, while doNotSell and
 * inbrain start null.
 */
package com.pelmera.psm.utility

import com.pelmera.psm.utility.model.FlagConfigData
import kotlinx.serialization.Serializable

@Serializable
data class PsmEventProperties(
    var doNotSell: Boolean? = null,
    var featureFlagValues: List<FlagConfigData>? = listOf(),
    val inbrain: PsmInBrainProperties? = null
)
