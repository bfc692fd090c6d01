package com.veltavo.utils.playback

import com.veltavo.videoplayer.EventPublisher
import io.reactivex.Observable

/**
 * Tells the parts of a player session that playback ended: the player was stopped, released, or
 * stopped by an unhandled playback error.
 */
class PlaybackStopUseCase {
    enum class Reason { STOPPED, RELEASED, ERROR }

    private val stops = EventPublisher<Reason>()

    fun observe(): Observable<Reason> = stops.observe()

    fun stopPlayer() = stops.publish(Reason.STOPPED)

    fun releasePlayer() = stops.publish(Reason.RELEASED)

    fun submit() = stops.publish(Reason.ERROR)
}
