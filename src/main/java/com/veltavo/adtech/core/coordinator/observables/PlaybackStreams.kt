/*
 * Turns raw player adapter events into the coordinator's output events, with one pipeline per
 * stream request. Adapter events are split into windows that each start at a StreamRequested and
 * end at the next one, and only the newest window's output is kept. Within a window, events before
 * the first LoadedMetadata become pre-load error and exit events, while createStreamPipeline
 * builds the timeline, skip and ad-break events from the events that follow that LoadedMetadata.
 * ContentMetadataRequested events skip the windows and become PlaybackRequest events.
 */
package com.veltavo.adtech.core.coordinator.observables

import com.veltavo.adtech.common.extensions.toObservable
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.coordinator.helpers.TimelineProvider
import com.veltavo.adtech.core.coordinator.helpers.createEventStream
import com.veltavo.adtech.core.coordinator.helpers.createTimelineState
import com.veltavo.adtech.core.modules.events.StreamRequestEvent as AdsController
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.PositionProvider
import io.reactivex.Observable

private fun <T> passThrough(v: T): T = v

/**
 * Used as the left duration selector below; the returned stream emits at the next StreamRequested,
 * which closes the current request's window.
 */
private fun <T> returnSourceStream(sourceStream: T, @Suppress("UNUSED_PARAMETER") event: Any): T = sourceStream

private fun toStreamStateEvent(event: PlayerEvent.ContentMetadataRequested) = AdsController.PlaybackRequest(event)

internal fun buildPlaybackStreams(
    config: CoordinatorConfig,
    playerAdapterEvents: Observable<PlayerEvent>,
    moduleOutputEvents: Observable<Any>,
    timelineProvider: TimelineProvider) : Observable<BaseEvent> {
        // share() lets the stream-request filter and the groupJoin reuse one upstream
        // subscription.
        return playerAdapterEvents
            .share()
            .run {
               val sharedPlayerAdapterEvents = this
               val sharedStreamRequests = ofType(PlayerEvent.StreamRequested::class.java).share()
                // Each adapter event's own window completes at once, so the event goes only to the
                // stream-request window open when it arrives. switchMap then drops the previous
                // request's output as soon as a new request starts.
                val perStreamEvents = sharedStreamRequests
                    .groupJoin(
                        sharedPlayerAdapterEvents,
                        { returnSourceStream(sharedStreamRequests, it) },
                        { emptyCompletable(it) },
                        { streamRequest, adapterEventsPerStreamRequest -> 
                            buildStreamEvents(timelineProvider, moduleOutputEvents, config, streamRequest, adapterEventsPerStreamRequest)
                        }
                    )
                    .switchMap { passThrough(it) }

                // ContentMetadataRequested is read from the unshared source, so it is mapped even
                // when no stream request is open.
                Observable.merge(
                    playerAdapterEvents.ofType(PlayerEvent.ContentMetadataRequested::class.java).map(::toStreamStateEvent),
                    perStreamEvents
                )
            }
}


private fun createStreamPipeline(
    timelineProvider: TimelineProvider,
    moduleOutputEvents: Observable<Any>,
    config: CoordinatorConfig,
    streamRequest: PlayerEvent.StreamRequested,
    sharedPlayerAdapterEvents: Observable<PlayerEvent>
) : Observable<BaseEvent> {
        // If Exit or CastConnected arrives before any LoadedMetadata, this completes and no
        // per-metadata events are built. Otherwise the never-ending left window plus empty right
        // windows give buildPerMetadataEvents every per-stream event arriving after that
        // LoadedMetadata.
        return sharedPlayerAdapterEvents
            .takeUntil { isExitOrErrorEvent(it) }
            /* Only the first LoadedMetadata event is used */
            .ofType(PlayerEvent.LoadedMetadata::class.java)
            .take(1)
            .groupJoin(
                sharedPlayerAdapterEvents,
                { neverEnding(it) },
                { emptyEvents(it) },
                { loadedMetadata, adapterEventsPerLoadedMetadata -> 
                    buildPerMetadataEvents(
                        timelineProvider,
                        moduleOutputEvents,
                        config,
                        streamRequest,
                        loadedMetadata,
                        adapterEventsPerLoadedMetadata)
                }
            )
            .flatMap { it }
}

/**
 * Keeps the LoadedMetadata window open for as long as the per-stream events run.
 */
private fun neverEnding(@Suppress("UNUSED_PARAMETER") event: PlayerEvent.LoadedMetadata) = Observable.never<Any>()

/**
 * Completes at once, so a right-side event joins only the windows already open.
 */
private fun emptyEvents(@Suppress("UNUSED_PARAMETER") event: PlayerEvent) = Observable.empty<Any>()


private fun buildPerMetadataEvents(
    timelineProvider: TimelineProvider,
    moduleOutputEvents: Observable<Any>,
    config: CoordinatorConfig,
    streamRequest: PlayerEvent.StreamRequested,
    loadedMetadata: PlayerEvent.LoadedMetadata,
    adapterEventsPerLoadedMetadata: Observable<PlayerEvent>
) : Observable<BaseEvent> {
        // takeUntil with a predicate emits the Exit itself before completing, so downstream still
        // sees the exit.
        val playerAdapterEventsUntilExit = adapterEventsPerLoadedMetadata
            .takeUntil { isExitEvent(it) }

        val timelineInfos = timelineProvider.timelineInfo()

        val positionEvents = moduleOutputEvents.ofType(PositionProvider::class.java)

        val timelineStates = createTimelineState(timelineInfos, positionEvents)

        // Shared so the skip-state and ad-break branches below reuse one brain-state subscription.
        val sharedBrainStateObservable =
            createBrainStateStream(playerAdapterEventsUntilExit, timelineStates, config).share()

        val adSkipEvents = createAdSkipStateStream(sharedBrainStateObservable, moduleOutputEvents)

        // sessionId is null when the LoadedMetadata carries no playback response.
        val coordinatorEventData = CoordinatorEventData(
            loadedMetadata.playbackStartType,
            loadedMetadata.playbackResponse?.sessionId,
            streamRequest.assetId,
            loadedMetadata.streamType,
            streamRequest.videoId
        )

        return Observable.merge(
            listOf(
                com.veltavo.adtech.core.modules.events.LoadedMetadata(
                    coordinatorEventData,
                    loadedMetadata.videoMetadata,
                    loadedMetadata.ssaiProvider,
                    loadedMetadata.playbackResponse
                ).toObservable(),
                adSkipEvents
                    .concatMap {
                        // concatMap runs each skip state's event stream to completion before
                        // starting the next, which keeps their output in order.
                        createEventStream(it, coordinatorEventData, config.timelineLeeway)
                    },
                buildAdBreakEvents(sharedBrainStateObservable, coordinatorEventData)
            )
        )    
}

private fun isExitEvent(event: PlayerEvent) = event is PlayerEvent.Exit

private fun isExitOrErrorEvent(event: PlayerEvent) : Boolean {
    // True for Exit and CastConnected only; PlayerErrored does not end the wait for
    // LoadedMetadata.
    return event is PlayerEvent.Exit || event is PlayerEvent.CastConnected
}

private fun newStreamOpenEvent(streamRequest: PlayerEvent.StreamRequested, @Suppress("UNUSED_PARAMETER") event: PlayerEvent.CastConnected): AdsController.CastConnected =
    AdsController.CastConnected(streamRequest)

private fun emptyCompletable(@Suppress("UNUSED_PARAMETER") event: PlayerEvent) = Observable.empty<Any>()


private fun buildStreamEvents(
    timelineProvider: TimelineProvider,
    moduleOutputEvents: Observable<Any>,
    config: CoordinatorConfig,
    streamRequest: PlayerEvent.StreamRequested,
    adapterEventsPerStreamRequest: Observable<PlayerEvent>
) : Observable<BaseEvent> {
        // Shared so the three merged branches below read one subscription to this request's
        // events.
        val sharedAdapterEventsPerStreamRequest = adapterEventsPerStreamRequest.share()

        val streamOpenEvents =
            sharedAdapterEventsPerStreamRequest.ofType(PlayerEvent.CastConnected::class.java)
                    .map { event -> newStreamOpenEvent(streamRequest, event) }

        // The CastConnected branch has no takeUntil, so every CastConnected in the window is
        // reported. startWith makes StreamInitiateRequest the first event for each request.
        return Observable.merge(
                streamOpenEvents,
                streamEventsUntilEnd(streamRequest, sharedAdapterEventsPerStreamRequest),
                createStreamPipeline(timelineProvider, moduleOutputEvents, config, streamRequest, sharedAdapterEventsPerStreamRequest))
                .startWith(AdsController.StreamInitiateRequest(streamRequest))
}

/**
 * Each PlayerErrored before the first LoadedMetadata, Exit or CastConnected yields one
 * ErrorBeforeLoaded. An Exit in that span yields ExitBeforeLoaded.
 */
private fun streamEventsUntilEnd(streamRequest: PlayerEvent.StreamRequested, streamEvents: Observable<PlayerEvent>) =
        streamEvents.takeUntil { isStreamTerminal(it) }.flatMap { mapStreamEvent(streamRequest, it) }


private fun isStreamTerminal(event: PlayerEvent) : Boolean {
    return event is PlayerEvent.LoadedMetadata || event is PlayerEvent.Exit || event is PlayerEvent.CastConnected
}
private fun mapStreamEvent(streamRequest: PlayerEvent.StreamRequested, event: PlayerEvent) : Observable<BaseEvent> {
    // LoadedMetadata and CastConnected arrive here as terminal events but map to nothing.
    return when (event) {
        is PlayerEvent.PlayerErrored -> AdsController.ErrorBeforeLoaded(streamRequest, event.playerError).toObservable()
        is PlayerEvent.Exit -> AdsController.ExitBeforeLoaded(streamRequest).toObservable()
        else -> Observable.empty()
    }
}
