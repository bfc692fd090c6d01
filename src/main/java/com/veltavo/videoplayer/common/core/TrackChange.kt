package com.veltavo.videoplayer.common.core

/**
 * A track or track-state value together with whether the user chose it (rather than the player).
 */
data class TrackChange<T>(val value: T, val userSelection: Boolean) {
    val isUserInitiated: Boolean
        get() = userSelection
}
