package com.veltavo.videoplayer.common.core

/**
 * What overlays may ask of the player besides its event streams.
 */
interface PlayerCapability {
    fun getPlaybackTime(inContentTime: Boolean = false): Long
}
