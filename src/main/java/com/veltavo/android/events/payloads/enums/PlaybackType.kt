/*
 * Names the ways playback can start, each with a string value.
 */
package com.veltavo.android.events.payloads.enums

enum class PlaybackType(val value: String) {
    AUTO("auto"),
    CONTINUOUS("continuous"),
    USER_INITIATED("userInitiated"),
    END_CARD("endCard"),
}
