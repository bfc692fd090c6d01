package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonValue

/**
 * How a stream is requested: live, from the start of a live programme, or on demand.
 */
enum class SStreamMode(@get:JsonValue val value: String) {
    LIVE("live"),
    START_OVER("startOver"),
    VOD("vod")
}
