package com.veltavo.sonicclient.model

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Body of a video playback-info request: the video, the device description (JSON) and the
 * optional ad properties (JSON).
 */
class SVideoPlaybackInfo private constructor(
    val videoId: String,
    val deviceInfo: JsonObject?,
    val wisteriaProperties: JsonObject?
) {
    companion object {
        @JvmStatic
        fun getInstance(videoId: String, deviceInfoJson: String?, wisteriaProperties: String?) =
            SVideoPlaybackInfo(videoId, deviceInfoJson.toJsonObject(), wisteriaProperties.toJsonObject())
    }
}

internal fun String?.toJsonObject(): JsonObject? =
    this?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
