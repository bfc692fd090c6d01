package com.veltavo.player.cast.events

import com.veltavo.player.cast.state.CastStateEvent
import io.reactivex.Observable

/**
 * Cast session and playback events, and the cast state of the framework.
 */
interface CastEventSource {
    val castEvents: Observable<CastEvent>

    fun observeCastState(): Observable<CastStateEvent>
}
