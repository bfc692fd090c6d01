/*
 * A serializable pair of strings: the device id and the device type.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val deviceId: String,
    val deviceType: String
)
