/*
 * Serializable set of four optional identifier strings, each mutable and null until assigned.
 */
package com.pelmera.psm.utility

import kotlinx.serialization.Serializable

@Serializable
data class PsmIds(
    var kruxid: String? = null,
    var advertisingIdentifier: String? = null,
    var wmhhid: String? = null,
    var wminid: String? = null,
)
