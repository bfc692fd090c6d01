package com.veltavo.exoplayer

/**
 * Feature switches of the playback engine.
 *
 * @property isAudioFocusEnabled live content requests audio focus itself instead of leaving it to
 * ExoPlayer.
 * @property isMuteOnPauseEnabled the player is muted while the host is paused and its volume is
 * restored on resume.
 * @property controlsConfig the fast-forward/rewind step; required for those actions.
 */
data class PlayerFeatureConfig(
    val isAudioFocusEnabled: Boolean = false,
    val isMuteOnPauseEnabled: Boolean = false,
    val controlsConfig: ControlsConfig? = ControlsConfig()
) {
    /**
     * @property seekStepMs how far one fast-forward or rewind step moves, times the speed factor.
     */
    data class ControlsConfig(val seekStepMs: Long = DEFAULT_SEEK_STEP_MS)

    companion object {
        const val DEFAULT_SEEK_STEP_MS = 10_000L
    }
}
