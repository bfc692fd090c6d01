/*
 * Three stream kinds, VOD, LIVE and CHANNEL, each with its string value.
 */
package com.veltavo.android.events.payloads.enums

enum class StreamType(val value: String) {
    VOD("vod"),
    LIVE("live"),
    CHANNEL("channel"),
}
