/*
 * Serializable event properties: doNotSell may be omitted (defaulting to false) or be null, while
 * the list of flag configurations has no default.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

@Serializable
data class EventPropertiesData(
    val doNotSell: Boolean? = false,
    val featureFlagValues: List<FlagConfigData>
)
