package com.pelmera.psm.utility.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model that encapsulates the data that describes the user's location.
 */
@Serializable
public data class NatGeoLocation(
    val country: String?,
    @SerialName("country_alpha2") val countryAlphaTwo: String,
    @SerialName("country_alpha3") val countryAlphaThree: String?,
    @SerialName("lat") val latitude: String?,
    @SerialName("lon") val longitude: String?,
    val continent: String?,
    val continentName: String?,
    val states: List<NatGeoLocationStateModel>?,
    @SerialName("ip_address") val ipAddress: String?
)
