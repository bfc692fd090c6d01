/*
 * Serializes request parameters to JSON through one shared Json instance that writes defaulted
 * properties too, so fields left at defaults still appear.
 */
package com.veltavo.adtech.gps

import com.veltavo.adtech.gps.models.GlobalPlaybackServiceRequestParameters
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

val gpsJson = Json {
    encodeDefaults = true
}

fun GlobalPlaybackServiceRequestParameters.toJsonString(): String {
    return gpsJson.encodeToString(this)
}
