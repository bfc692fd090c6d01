/*
 * Turns the player's event stream into VideoView beacon requests. createBeaconStream filters
 * progress events and folds them through ScanState with scan, where nextScanState picks at most
 * one beacon point per event: either a 300-second boundary or the next timeline interval.
 * toBeaconOutput then builds the URL and a SendBeacon, and states without one are dropped.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.damnhandy.uri.template.UriTemplate
import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.TimeValue
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.models.PollingConfig
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.freewheel.videoview.domain.BeaconUrlParameters
import com.veltavo.adtech.freewheel.videoview.domain.buildBeaconUrl
import io.reactivex.Observable
import kotlin.math.floor

internal fun createBeaconStream(
    inputEvents: Observable<BaseEvent>,
    urlTemplate: UriTemplate,
    beaconTimeline: PollingConfig,
    dispatchBeacons: Boolean
): Observable<BeaconEvent.SendBeacon> {
    // Events before the first InitialEvent are dropped, and after it each in-chapter progress
    // event with a new content duration is scanned; scan emits its empty seed first, which yields
    // no SendBeacon and is filtered out.
    return inputEvents.ofType(PlaybackEvent::class.java)
        .skipWhile(PlaybackEvent::isNotStartEvent)
        .ofType(PlaybackEvent.PlayerTimeEvent::class.java)
        .filter(PlaybackEvent.PlayerTimeEvent::isEligibleProgress)
        .distinctUntilChanged(PlaybackEvent.PlayerTimeEvent::isSameTimestamp)
        .scan(ScanState()) { state, current -> state.nextScanState(beaconTimeline, current) }
        .map { state -> state.toBeaconOutput(urlTemplate, dispatchBeacons) }
        .ofType(Maybe.Some::class.java)
        .map(BeaconValueExtractor)
}

private fun PlaybackEvent.isNotStartEvent(): Boolean = this !is PlaybackEvent.InitialEvent

private fun PlaybackEvent.PlayerTimeEvent.isEligibleProgress() =
    this.breakPosition is BreakPosition.InChapterPosition

private fun PlaybackEvent.PlayerTimeEvent.isSameTimestamp(otherEvent: PlaybackEvent.PlayerTimeEvent) =
    this.time.contentDuration == otherEvent.time.contentDuration

private fun ScanState.nextScanState(
    beaconTimeline: PollingConfig,
    currentPlaybackEvent: PlaybackEvent.PlayerTimeEvent
): ScanState {
    // The point is chosen against the previous state, before copy overwrites its bounds and
    // progress event.
    val nextBeaconPoint = selectBeaconPoint(currentPlaybackEvent, beaconTimeline)
    // searchIndex advances whenever a point is chosen, including in the 300-second branch;
    // lowerSearchBound becomes this event's position, so later searches only look past it.
    return copy(
        contentWatched = currentPlaybackEvent.time.contentDuration,
        searchIndex = if (nextBeaconPoint != null) searchIndex + 1 else searchIndex,
        lowerSearchBound = currentPlaybackEvent.time.contentDuration,
        progressEvent = currentPlaybackEvent,
        urlParameters = BeaconUrlParameters(contentWatched = nextBeaconPoint)
    )
}

private fun ScanState.toBeaconOutput(urlTemplate: UriTemplate, dispatchBeacons: Boolean): Maybe<BeaconEvent.SendBeacon> {
    val beaconUrl = buildBeaconUrl(urlParameters, urlTemplate)
    return createBeaconSentEvent(progressEvent, beaconUrl, dispatchBeacons).toMaybe()
}

private fun ScanState.selectBeaconPoint(
    currentPlaybackEvent: PlaybackEvent.PlayerTimeEvent,
    beaconTimeline: PollingConfig
): TimeValue? {
    return when {
        // A 300-second boundary takes priority over the interval search and reports the timeline's
        // last interval as the beacon point.
        currentPlaybackEvent.isIntervalBoundary(prev = progressEvent) -> beaconTimeline.intervals.last()
        isInSearchRange(prev = this, next = currentPlaybackEvent, timeline = beaconTimeline) -> beaconTimeline.intervals.elementAt(searchIndex)
        else -> null
    }
}

/**
 * Example: a previous event at 599.8 s and a current one at 600.2 s give floors 599 and 600, and
 * 600 % 300 == 0, so the result is true; a following 600.5 s shares floor 600, so it is false.
 * Without a previous event the floor check always passes.
 */
private fun PlaybackEvent.PlayerTimeEvent.isIntervalBoundary(prev: PlaybackEvent.PlayerTimeEvent?): Boolean {
    return if (this.time.contentDuration.seconds >= 300.0) {
        val prevFloorSeconds = prev?.time?.contentDuration?.seconds?.let { floor(it) }
        val currentFloorSeconds = floor(this.time.contentDuration.seconds)
        prevFloorSeconds != currentFloorSeconds && this.time.contentDuration.seconds.toLong() % 300 == 0L
    } else false
}

/**
 * With intervals 0 s, 30 s and 60 s, the first event at 0 s matches index 0 because the bound
 * starts at -1, and a later event at 31 s matches 30 s; any event past 60 s matches nothing.
 */
private fun isInSearchRange(
    prev: ScanState,
    next: PlaybackEvent.PlayerTimeEvent,
    timeline: PollingConfig
): Boolean =
    prev.searchIndex <= (timeline.intervals.size - 1) &&
            timeline.intervals.elementAt(prev.searchIndex) > prev.lowerSearchBound.time &&
            timeline.intervals.elementAt(prev.searchIndex) <= next.time.contentDuration.time &&
            next.time.contentDuration.time <= timeline.intervals.last()
