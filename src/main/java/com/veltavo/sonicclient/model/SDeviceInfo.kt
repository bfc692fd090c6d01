/*
 * Describes the device for a playback request and is serialized with Gson into JSON text. The
 * capability lists default to empty rather than null.
 */
package com.veltavo.sonicclient.model

import com.google.gson.Gson

/**
 * The device description a playback request carries.
 */
class SDeviceInfo {
    var drmSupported: Boolean = false
    var deviceId: String? = null
    var screen: SSize? = null
    var player: SSize? = null
    var hwDecodingCapabilities: List<SHwDecodingCapabilityType> = emptyList()
    var hdrCapabilities: List<SHdrCapabilityType> = emptyList()
    var soundCapabilities: List<SSoundCapabilityType> = emptyList()
}

/**
 * Builds a new Gson on every call. With Gson's defaults, null fields such as an unset deviceId are
 * left out of the output.
 */
fun SDeviceInfo.toJsonString(): String = Gson().toJson(this)
