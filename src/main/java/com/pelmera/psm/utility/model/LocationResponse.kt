/*
 * Every field defaults to null, so a reply missing any key still decodes. Each result holds a city
 * and optional lists of countries and zip codes.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

/**
 * The location API's reply.
 */
@Serializable
data class LocationResponse(
    val results: List<Result>? = null,
    val state: String? = null,
    val clientIp: String? = null
) {
    @Serializable
    data class Result(
        val city: String? = null,
        val countries: List<String>? = null,
        val zipCodes: List<String>? = null
    )
}
