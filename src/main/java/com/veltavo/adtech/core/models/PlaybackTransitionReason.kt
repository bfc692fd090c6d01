/*
 * Reasons playback moved on, each with its string form.
 */
package com.veltavo.adtech.core.models

enum class PlaybackTransitionReason(val by: String) {
    AUTO("auto"),
    CONTINUOUS("continuous"),
    USER_INITIATED("userInitiated"),
    END_CARD("endCard")
}
