/*
 * Derives video player events from stream requests. mapPlayerEvents keeps only StreamRequestEvent
 * inputs, and toPlayerEvent asks the VideoEventFactory for an event with the matching action. The
 * result is wrapped in a Maybe, filtered to Some and unwrapped by PlayerEventOptionalValueMapper.
 * Inputs are handled one at a time in arrival order.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.StreamRequestEvent
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent.VideoPlayerAction
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.adtech.eventstream.module.helpers.VideoEventFactory
import io.reactivex.Observable

internal fun mapPlayerEvents(
    inputEvents: Observable<BaseEvent>,
    playerEventMapper: VideoEventFactory
): Observable<EventStreamModule.ModuleEvent> =
    inputEvents.ofType(StreamRequestEvent::class.java)
        .map {
            // Each request becomes an Maybe, so requests with no video event can be
            // filtered out by type.
            it.mapPlayerEvent(playerEventMapper)
        }.ofType(Maybe.Some::class.java).map(PlayerEventOptionalValueMapper)

private fun StreamRequestEvent.mapPlayerEvent(playerEventMapper: VideoEventFactory) =
        this.toPlayerEvent(playerEventMapper).toMaybe()

/**
 * Stream initiate, playback request and exit-before-loaded requests each map to their own action;
 * any other request type gives null and is dropped.
 */
private fun StreamRequestEvent.toPlayerEvent(mapper: VideoEventFactory) =
    when (this) {
        is StreamRequestEvent.StreamInitiateRequest -> mapper.createVideoEventFromSession(VideoPlayerAction.STREAM_INITIATE, this)
        is StreamRequestEvent.PlaybackRequest -> mapper.createVideoEventFromSession(VideoPlayerAction.PLAYBACK_REQUEST, this)
        is StreamRequestEvent.ExitBeforeLoaded -> mapper.createVideoEventFromSession(VideoPlayerAction.EXIT_BEFORE_START, this)
        else -> null
    }
