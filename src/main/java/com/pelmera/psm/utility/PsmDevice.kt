/*
 * Serializable device record of four nullable strings; none has a default, so callers pass each.
 */
package com.pelmera.psm.utility

import kotlinx.serialization.Serializable

@Serializable
data class PsmDevice(
    val osVersion: String?,
    val model: String?,
    val osName: String?,
    val type: String?,
)
