/*
 * Turns the input event stream into stream-start module events. The events in each playback window
 * are shared and cut off at a cast connection. Each PlaybackRequest starts a timer and races an
 * early stream-start source against a metadata-driven source. At most one event is emitted per
 * request. The winning event carries the time from the request to content start, the collection id
 * and the planned ad count.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.StreamRequestEvent
import com.veltavo.adtech.core.modules.events.switchMapWithInitAndWindowOnPlaybackRequest
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.adtech.eventstream.module.helpers.StreamStartEventFactory
import com.veltavo.adtech.eventstream.module.helpers.VideoEventFactory
import com.veltavo.adtech.eventstream.module.helpers.countPlannedAds
import io.reactivex.Observable
import java.util.Date

/**
 * timestampProvider defaults to wall-clock milliseconds. Only differences between two calls are
 * used, so a fixed source gives deterministic elapsed values.
 */
internal fun streamStartEvents(
    inputEvents: Observable<BaseEvent>,
    streamStartEventMapper: StreamStartEventFactory,
    playerEventMapper: VideoEventFactory,
    timestampProvider: () -> Long = { Date().time }
): Observable<EventStreamModule.ModuleEvent> {
    // Sharing lets the PlaybackRequest, StreamStartEvent, LoadedMetadata and start-event
    // subscriptions below read one upstream subscription. takeWhile completes the window at the
    // first CastConnected event and drops that event.
    return inputEvents.switchMapWithInitAndWindowOnPlaybackRequest { loadedInitStreamData, streamEvents ->
        val sharedStreamEvents = streamEvents.takeWhile { it !is StreamRequestEvent.CastConnected }.share()

        // switchMap drops the race in flight when another PlaybackRequest arrives, so only the
        // latest request's timer and result survive.
        sharedStreamEvents
            .ofType(StreamRequestEvent.PlaybackRequest::class.java)
            .switchMap { _ ->
                val startRequestTimestamp = timestampProvider.invoke()
                // videoId comes from the window's init data rather than from later metadata, so
                // every request in the window reports the same id.
                val videoId = loadedInitStreamData.sessionMetadata.collectionId

                // Only the first of an early exit or a stream start is emitted
                Observable.amb(listOf(
                    sharedStreamEvents
                        .ofType(PlaybackEvent.StreamStartEvent::class.java)
                        .map { event -> playerEventMapper.createVideoEvent(VideoPlayerEvent.VideoPlayerAction.EXIT_BEFORE_START, event) },
                    sharedStreamEvents
                        .ofType(LoadedMetadata::class.java)
                        .flatMap { loadedMetadata ->
                            val playbackResponse = loadedMetadata.playbackResponse
                            // Planned ads are counted only for VOD streams that have a playback
                            // response; other stream types or a missing response give 0.
                            val plannedAdsCount = if (loadedMetadata.streamType == StreamType.VOD && playbackResponse != null) {
                                countPlannedAds(playbackResponse)
                            } else {
                                0
                            }

                            // This subscription is made per LoadedMetadata, so only content-start
                            // or initial events that arrive after that metadata are matched.
                            // Several metadata events could each emit, but take(1) keeps just the
                            // first. Example: a request at 1000 ms and a content start at 3500 ms
                            // give an elapsed value of 2500.
                            sharedStreamEvents
                                .filter { it is PlaybackEvent.ContentStartedEvent || it is PlaybackEvent.InitialEvent }
                                .map { event ->
                                    val elapsed = timestampProvider.invoke() - startRequestTimestamp

                                    (
                                        when (event) {
                                            is PlaybackEvent.ContentStartedEvent -> {
                                                // The time passed here is the event's own playback
                                                // time, which is kept separate from the elapsed
                                                // wall-clock startup duration.
                                                streamStartEventMapper.createStreamStartEvent(
                                                    event,
                                                    event.time,
                                                    videoId,
                                                    elapsed,
                                                    plannedAdsCount
                                                )
                                            }
                                            is PlaybackEvent.InitialEvent -> {
                                                // An InitialEvent produces the same start event as a
                                                // content start, so whichever of the two arrives
                                                // first wins.
                                                streamStartEventMapper.createStreamStartEvent(
                                                    event,
                                                    event.time,
                                                    videoId,
                                                    elapsed,
                                                    plannedAdsCount
                                                )
                                            }
                                            else -> null
                                        }
                                    ).toMaybe()
                                }
                                .ofType(Maybe.Some::class.java)
                                .map { it.value as EventStreamModule.ModuleEvent.PlaybackEvent }
                        }
                )).take(1)
            }
    }
}
