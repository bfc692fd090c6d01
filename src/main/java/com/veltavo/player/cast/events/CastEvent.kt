/*
 * A closed set of cast session events, so a when over them can be exhaustive; events with no
 * payload are single shared objects.
 */
package com.veltavo.player.cast.events

import com.veltavo.player.cast.ads.CastAd

sealed class CastEvent {
    /**
     * The device name defaults to an empty string when none is given.
     */
    data class CastSessionStarted(val deviceName: String = "") : CastEvent()
    data class CastPlaybackSessionStart(val deviceName: String = "") : CastEvent()
    object CastPlaybackPaused : CastEvent()
    object CastPlaybackResumed : CastEvent()
    data class CastPlaybackPlaying(
        val adBreaks: List<CastAd>,
    ) : CastEvent()
    object CastPlaybackBuffering : CastEvent()
    object CastPlaybackCompleted : CastEvent()
    /**
     * Both values are in milliseconds.
     */
    data class CastPlaybackPositionUpdated(val positionMs: Long, val durationMs: Long) : CastEvent()
    /**
     * Null when no last receiver position was recorded.
     */
    data class CastSessionTerminated(val lastCastPositionMs: Long? = null) : CastEvent()
    object CastSessionEnded : CastEvent()
    data class CastPlaybackLoading(val contentId: String) : CastEvent()
    object CastSessionPending : CastEvent()
}
