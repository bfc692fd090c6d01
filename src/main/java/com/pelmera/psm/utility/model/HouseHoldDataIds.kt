/*
 * Serializable set of household identifiers; every field is nullable and defaults to null, so any
 * of them may be omitted.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

@Serializable
data class HouseHoldDataIds(
    val advertisingId: String? = null,
    val kruxId: String? = null,
    val wmhhid: String? = null,
    val wminid: String? = null
)
