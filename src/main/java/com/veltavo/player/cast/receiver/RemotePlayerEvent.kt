package com.veltavo.player.cast.receiver

import com.google.android.gms.cast.AdBreakInfo

/**
 * The status of the cast player scoped to playback and current state.
 */
sealed class RemotePlayerEvent {
    /**
     * These objects carry no data, so distinctUntilChanged in the handler drops back-to-back
     * repeats of the same state.
     */
    object Buffering : RemotePlayerEvent()
    object Idle : RemotePlayerEvent()
    object Paused : RemotePlayerEvent()
    object Completed : RemotePlayerEvent()
    object Error : RemotePlayerEvent()

    data class Loading(val contentId: String) : RemotePlayerEvent()
    data class Playing(val adBreaks: List<AdBreakInfo>) : RemotePlayerEvent()
    /**
     * For live streams durationMs is a timer-estimated value, not a fixed length.
     */
    data class ProgressChanged(val progressMs: Long, val durationMs: Long) : RemotePlayerEvent()
}
