package com.veltavo.debugoverlay.tracking

import com.veltavo.tracks.MediaTrack2

/**
 * Pairs a selected track with whether its track type is enabled.
 */
data class SelectedTrack(
    val track: MediaTrack2,
    val enabled: Boolean
)
