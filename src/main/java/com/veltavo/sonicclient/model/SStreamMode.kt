package com.veltavo.sonicclient.model

/**
 * How a stream is requested: live, from the start of a live programme, or on demand.
 */
enum class SStreamMode(val value: String) {
    LIVE("live"),
    START_OVER("startOver"),
    VOD("vod")
}
