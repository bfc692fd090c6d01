package com.veltavo.playerview

/**
 * Host settings for a player view.
 *
 * @property positionRestoreEnabled whether a reload of the same content resumes where the
 * previous playback stood (after backgrounding or a reload).
 */
data class PlayerConfig(
    val positionRestoreEnabled: Boolean = false
) {
    fun isPositionRestoreEnabled(): Boolean = positionRestoreEnabled
}
