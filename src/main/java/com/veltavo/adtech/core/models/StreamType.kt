package com.veltavo.adtech.core.models

/**
 * Enumeration of the type of a streamed video to a specific player.
 * @property type of the specific stream to the player
 * @property isLive true if stream is live
 */
enum class StreamType(val type: String, val isLive: Boolean) {

    /**
     * Stream is live
     */
    SIMULCAST("simulcast", true),

    /**
     * Stream is live
     */
    STARTOVER("startover", true),

    /**
     * Stream is not live
     */
    VOD("vod", false)
}
