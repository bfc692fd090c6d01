package com.veltavo.sonicclient.model

import com.google.gson.JsonObject

/**
 * Body of a channel playback-info request: the channel, the device description (JSON) and the
 * optional ad properties (JSON).
 */
class SChannelPlaybackInfo private constructor(
    val channelId: String,
    val deviceInfo: JsonObject?,
    val wisteriaProperties: JsonObject?
) {
    companion object {
        @JvmStatic
        fun getInstance(channelId: String, deviceInfoJson: String?, wisteriaProperties: String?) =
            SChannelPlaybackInfo(channelId, deviceInfoJson.toJsonObject(), wisteriaProperties.toJsonObject())
    }
}
