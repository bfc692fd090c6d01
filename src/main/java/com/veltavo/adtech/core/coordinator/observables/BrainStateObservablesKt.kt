/*
 * Turns playhead events, each paired with the latest timeline state, into a running brain state
 * through a scan in which every step builds on the previous state. Each step updates the watched
 * totals, the seek window, a projected calculated position, the timeline entries crossed since the
 * last step and the ad break inside the will-start look-ahead. Display settings such as fullscreen
 * or captions carry forward unless the event changes them. The timeline starts as empty, so
 * playhead events that arrive before any timeline still produce states, and the scan seed itself
 * is never emitted.
 */
package com.veltavo.adtech.core.coordinator.observables

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.extensions.withLatestPaired
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.coordinator.events.PlayheadEvent
import com.veltavo.adtech.core.coordinator.helpers.AdBreakLookup
import com.veltavo.adtech.core.coordinator.helpers.BrainState
import com.veltavo.adtech.core.coordinator.helpers.BrainStateFactory
import com.veltavo.adtech.core.coordinator.helpers.calculateWatchedDuration
import com.veltavo.adtech.core.coordinator.helpers.resolveAdState
import com.veltavo.adtech.core.coordinator.helpers.createProgressEvent
import com.veltavo.adtech.core.coordinator.helpers.StreamStateImpl
import com.veltavo.adtech.core.coordinator.helpers.TimelineState
import com.veltavo.adtech.core.models.toContentTime
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import io.reactivex.Observable

/**
 * Create a brain state stream from a player stream and the timeline stream
 * Use the playhead events to trigger the checking of all the properties of the brain state.
 * All the properties also build a player state.
 * @return observable containing [BrainState]
 */
internal fun createBrainStateStream(
    playerAdapterEvents: Observable<PlayerEvent>,
    timelineStateObservable: Observable<TimelineState>,
    config: CoordinatorConfig
): Observable<BrainState> {
    val heartbeatStep = config.heartbeatStep
    val adBreakWillStartLookAhead = config.adBreakWillStartLookahead
    val heartbeatFudgeFactor = config.heartbeatFudgeFactor
    val timelineLeeway = config.timelineLeeway
    return playerAdapterEvents.ofType(PlayheadEvent::class.java)
        .withLatestPaired(timelineStateObservable.startWith(TimelineState.empty))
        .scan(BrainStateFactory.initial()) { lastState, (playerEvent, timelineState) ->
            val isWithinLookAhead = isWithinLookAhead(
                heartbeatStep,
                heartbeatFudgeFactor,
                lastState.streamPosition,
                playerEvent.position
            )
            // Watched totals are built from the previous state's position and seeking flag, before
            // this event's seek window is worked out.
            val playheadEvent = calculatePlayheadEvent(
                lastState,
                playerEvent,
                timelineState,
                isWithinLookAhead
            )
            val isPlaying = isHeartbeatEligible(lastState, playerEvent)
            // The window opens on Seeking and stays open for later events while the previous state
            // was seeking, and Seeked closes it.
            val seekWindowActive =
                playerEvent is PlayerEvent.Seeking || (lastState.isSeeking && playerEvent !is PlayerEvent.Seeked)
            // Outside a seek the position never moves backwards, and while playing it is projected
            // ahead. For example, playhead 10, step 2 and leeway 0.5 give 12.5 unless the previous
            // value was larger. During a seek, or on Seeked, it snaps to the playhead even if that
            // is earlier.
            val calculatedPosition = if (!seekWindowActive && playerEvent !is PlayerEvent.Seeked) {
                if (isPlaying) {
                    maxOf(
                        lastState.calculatedPosition,
                        playerEvent.position + heartbeatStep + timelineLeeway
                    )
                } else {
                    maxOf(lastState.calculatedPosition, playerEvent.position)
                }
            } else {
                playerEvent.position
            }

            // Triggers use the projected position, so entries due within the next heartbeat fire
            // ahead of the playhead.
            val (triggerIndex, adTriggerTimes) = calculateAdBreakTriggers(
                triggerWindow = heartbeatStep,
                triggerWindowPadding = heartbeatFudgeFactor,
                latestPlayerState = lastState,
                timelineState = timelineState,
                calculatedPosition = calculatedPosition,
                seekWindowActive = seekWindowActive
            )
            // The ad state and the upcoming break use the raw playhead position, not the projected
            // one.
            val playbackState = resolveAdState(playerEvent.position, timelineState.timelineInfo)
            val upcomingAdBreak =
                AdBreakLookup.lookup(playerEvent.position, adBreakWillStartLookAhead, timelineState.adBreaks)
            // Remaining entries are gathered only when the stream completes.
            val upcoming: List<TimelineEntry> = when (playerEvent) {
                is PlayerEvent.StreamComplete -> collectUpcomingSegments(lastState, calculatedPosition, timelineState)
                else -> emptyList()
            }
            val isFullscreen = (playerEvent as? PlayerEvent.FullScreenChanged)
                ?.isFullScreen ?: lastState.isFullScreen
            val closedCaptionSettings = (playerEvent as? PlayerEvent.ClosedCaptionsChanged)?.settings
                ?: lastState.closedCaptions
            val audioLanguage = (playerEvent as? PlayerEvent.AudioLanguageChanged)?.audioLanguage
                ?: lastState.audioLanguage
            val resolution = (playerEvent as? PlayerEvent.StreamQualityChanged)?.resolution
                ?: lastState.videoResolution
            val streamState =
                StreamStateImpl(playheadEvent, playbackState, upcomingAdBreak, isFullscreen, closedCaptionSettings, audioLanguage, resolution)
            BrainState(
                playerEvent,
                streamState,
                timelineState,
                isPlaying,
                seekWindowActive,
                calculatedPosition,
                isWithinLookAhead,
                adTriggerTimes,
                upcoming,
                triggerIndex
            )
        }
        .skip(1)
}

/**
 * Pause, Buffering, Seeking and Exit stop playing and Play starts it, while any other event keeps
 * the previous value.
 */
private fun isHeartbeatEligible(
    lastState: BrainState,
    playerEvent: PlayheadEvent
) = when {
    playerEvent is PlayerEvent.Pause || playerEvent is PlayerEvent.Buffering ||
        playerEvent is PlayerEvent.Seeking || playerEvent is PlayerEvent.Exit -> false
    playerEvent is PlayerEvent.Play -> true
    else -> lastState.isPlaying
}

/**
 * Build the playback times for the new playhead position, adding the elapsed durations
 * only when the playhead moved forward within the look ahead while not seeking.
 */
private fun calculatePlayheadEvent(
    lastState: BrainState,
    playerEvent: PlayheadEvent,
    timelineInfo: TimelineInfo,
    isWithinLookAhead: Boolean
): PlaybackTimes {
    // A negative previous position counts as zero.
    val lastPosition = lastState.streamPosition.coerceAtLeast(StreamPosition(0))
    var contentWatched = lastState.contentDuration
    var streamWatched = lastState.streamDuration
    // Watched time grows only on a short forward step outside a seek, so seeks and large jumps add
    // nothing; content watched leaves out the ad breaks passed.
    if (!lastState.isSeeking && isWithinLookAhead && playerEvent.position > lastPosition) {
        // Content watched leaves out the ad breaks between the two positions, while stream watched
        // adds the whole step.
        contentWatched = contentWatched + calculateWatchedDuration(
            lastPosition,
            playerEvent.position,
            timelineInfo.adBreaks
        )
        streamWatched = streamWatched + playerEvent.position.durationSince(lastPosition)
    }
    return createProgressEvent(
        playerEvent.position,
        playerEvent.position.toContentTime(timelineInfo.adBreaks),
        contentWatched,
        streamWatched,
        playerEvent.pdt.toMillis()
    )
}

/**
 * Collect the timeline entries passed between the last and the new calculated position.
 * @return the index of the next entry to check and the triggered entries
 */
private fun calculateAdBreakTriggers(
    triggerWindow: Duration,
    triggerWindowPadding: Double,
    latestPlayerState: BrainState,
    timelineState: TimelineState,
    calculatedPosition: StreamPosition,
    seekWindowActive: Boolean
): Pair<Int, List<TimelineEntry>> {
    // Scanning starts again from the first entry when the timeline info changed or the previous
    // state was seeking, and otherwise it resumes after the last entry that triggered.
    val startIndex =
        if (timelineState.timelineInfo != latestPlayerState.timelineState.timelineInfo || latestPlayerState.isSeeking) {
            0
        } else {
            latestPlayerState.upcomingIndex
        }
    val lastPosition = latestPlayerState.calculatedPosition
    // Triggering needs forward motion no larger than the padded window. With step 2 and padding
    // 1.5, a move from 10 to 13 qualifies, but a move to 13.1 triggers nothing.
    val isWithinTriggerWindow = lastPosition < calculatedPosition &&
        calculatedPosition.durationSince(lastPosition) <= triggerWindow.scale(triggerWindowPadding)
    // During or just after a seek nothing fires, and the saved index stays as it is.
    if (seekWindowActive || latestPlayerState.isSeeking || !isWithinTriggerWindow) {
        return startIndex to emptyList()
    }
    val indexedEntries = timelineState.entries.mapIndexed { index, entry -> index to entry }
    // The result is the half-open range from the last position up to the new one, taken as one
    // contiguous run. For example, last 10 and new 12.5 over entries at 9, 10, 12 and 13 give 10
    // and 12. The kept indices refer to the full list.
    var triggered = indexedEntries
        .subList(startIndex.coerceAtMost(indexedEntries.size), indexedEntries.size)
        .dropWhile { (_, entry) -> entry.triggerTime < lastPosition }
        .takeWhile { (_, entry) -> entry.triggerTime < calculatedPosition }
    // Entries past the cap are dropped after the run is chosen, so the next index moves only past
    // entries that were kept.
    val triggerTimeCutoff = timelineState.triggerTimeCap
    if (triggerTimeCutoff != null) {
        triggered = triggered.filter { (_, entry) -> entry.triggerTime <= triggerTimeCutoff }
    }
    // The next scan resumes one place past the last triggered entry.
    return if (triggered.isNotEmpty()) {
        (triggered.last().first + 1) to triggered.map { it.second }
    } else {
        startIndex to emptyList()
    }
}

/**
 * This is true only for a strictly forward step below the scaled heartbeat; with step 2 and factor
 * 1.5, only steps between 0 and 3 pass.
 */
private fun isWithinLookAhead(
    heartbeatStep: Duration,
    heartbeatFudgeFactor: Double,
    lastStreamPosition: StreamPosition,
    calculatedPosition: StreamPosition
): Boolean {
    val interval = calculatedPosition.durationSince(lastStreamPosition)
    return interval > Duration(0) && interval < heartbeatStep.scale(heartbeatFudgeFactor)
}

private fun collectUpcomingSegments(
    lastState: BrainState,
    calculatedPosition: StreamPosition,
    timelineState: TimelineState
): List<TimelineEntry> {
    var foundSegment = false
    return timelineState
        .timelineInfo
        .entries
        .subList(
            lastState.upcomingIndex.coerceAtMost(timelineState.timelineInfo.entries.size),
            timelineState
                .timelineInfo
                .entries
                .size
        )
        .mapNotNull {
            // Entries before the first one at or after the calculated position are skipped, and
            // once one qualifies, every later entry is kept whatever its time.
            when {
                foundSegment -> it
                it.triggerTime >= calculatedPosition -> {
                    foundSegment = true
                    it
                }
                else -> null
            }
        }
        .let { ArrayList(it) }
}
