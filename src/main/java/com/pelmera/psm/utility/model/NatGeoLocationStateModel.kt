package com.pelmera.psm.utility.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model that represents the state-level part of a user's location.
 */
@Serializable
public data class NatGeoLocationStateModel(
    @SerialName("state") val state: String,
    @SerialName("cities") val cities: List<String>,
    @SerialName("zipcodes") val zipCodes: List<String>
)
