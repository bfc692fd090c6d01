/*
 * Turns a stream of player events into playback payloads, each stamped with a playhead position. A
 * scan first splits the events into playback sections (content, ad or complete). Each new section
 * opens a window of events, which closes at the first boundary event or at the next section that
 * is not complete. Each window is paired with the first section's timestamp and with its own
 * section, and yields throttled PLAYHEAD payloads or a single COMPLETE payload. An extra COMPLETE
 * payload is added when the event stream ends without a complete section.
 */
package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.extensions.withLatestPaired
import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.ads.AdBreak.BreakType
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Picks out the events that close a section's event window: pause, seek, stream start, ad end,
 * chapter end and any session event.
 */
internal fun isBoundaryEvent(event: BaseEvent): Boolean {
    return when (event) {
        is PlaybackEvent.PauseEvent,
        is PlaybackEvent.SeekEvent,
        is PlaybackEvent.StreamStartEvent,
        is AdEvent.AdEndedEvent,
        is ChapterEvent.ChapterEnded,
        is PlaybackEvent.SessionEvent -> true
        else -> false
    }
}

/**
 * Returns a converter from PlaybackTimes to a reported position. Live streams report the timestamp
 * unchanged. Otherwise content and complete sections use the content position, and ads add the
 * ad's offset to the stream position, all in seconds.
 */
internal fun nielsenPlayhead(streamType: StreamType2, section: PlaybackSection): PlaybackTimes.() -> StreamPosition = {
    if (streamType.isLive) {
        // Live streams report the timestamp
        StreamPosition(timestamp)
    } else {
        when (section) {
            is PlaybackSection.ContentSection, is PlaybackSection.CompleteSection -> contentPosition
            is PlaybackSection.AdSection -> {
                // Turns the ad's offset into a duration. With an offset of 30 s and a stream
                // position of 5 s, the playhead is 35 s.
                val durationSinceBreakStart = section.adState.ad.timeOffset.durationSince(StreamPosition(0))
                (streamPosition + durationSinceBreakStart)
            }
            // Exhaustive when
        }.convertTo(TimeUnit.SECONDS)
    }
}

/**
 * Returns the section that the event starts, or null when the event leaves the current section
 * running.
 */
internal fun sectionAfter(
    event: BaseEvent,
    lastSectionStarted: PlaybackSection?,
    playStartsNew: Boolean
): PlaybackSection? {
    return when (event) {
        is AdEvent.AdStartedEvent -> {
            // Restart a section when the adPosition firing doesn't match what we'd expect
            if (lastSectionStarted !is PlaybackSection.AdSection
                || !isSameAdPosition(event, lastSectionStarted.adState)
            ) {
                // A new ad section opens when no ad section is running, or when the break index or
                // ad index differs; a repeated start for the same ad returns null.
                PlaybackSection.AdSection(event.time, event)
            } else {
                null
            }
        }
        is ChapterEvent.ChapterStarted -> {
            // Start a content section unless one is already running
            if (lastSectionStarted !is PlaybackSection.ContentSection) {
                // A ChapterStarted that arrives while content is already running returns null, so
                // the open section keeps its window.
                PlaybackSection.ContentSection(event.time, event)
            } else {
                null
            }
        }
        is PlaybackEvent.EndEvent -> PlaybackSection.CompleteSection(event.time)
        is PlaybackEvent.StreamStartEvent -> {
            // Complete playback unless in a postroll ad
            val isInAd = event.breakPosition.let { breakPosition ->
                breakPosition is BreakPosition.InAdPosition && breakPosition.adBreak.type == BreakType.POSTROLL
            }
            // A stream start inside a postroll break keeps the ad section open; anywhere else it
            // completes playback.
            if (!isInAd) {
                PlaybackSection.CompleteSection(event.time)
            } else {
                null
            }
        }
        is PlaybackEvent.InitialEvent -> {
            // Initial events only open a section when playback starts anew
            if (playStartsNew) {
                // playStartsNew is true at the start and after a pause or seek, so only those
                // InitialEvents reopen a section.
                initialSection(event)
            } else {
                null
            }
        }
        else -> null
    }
}

/**
 * Maps the initial event's break position to a content or ad section; any other position gives
 * null.
 */
internal fun initialSection(
    event: PlaybackEvent.InitialEvent
): PlaybackSection? = event.breakPosition.run {
    when (this) {
        is BreakPosition.InChapterPosition -> PlaybackSection.ContentSection(event.time, this)
        is BreakPosition.InAdPosition -> PlaybackSection.AdSection(event.time, this)
        else -> null
    }
}

/**
 * Both the break index and the index within the break must match.
 */
internal fun isSameAdPosition(a: AdEventSource, other: AdEventSource) =
    a.adBreakIndex == other.adBreakIndex && a.adIndexInBreak == other.adIndexInBreak

/**
 * The scan state holds playStartsNew, the last running section and the section just started. The
 * flag starts as true, so the first InitialEvent can open a section. Only newly started sections
 * are emitted downstream.
 */
internal fun Observable<BaseEvent>.toPlaybackSections(): Observable<PlaybackSection> {

    return this
        .scan(Triple<Boolean, PlaybackSection?, PlaybackSection?>(true, null, null)) { (playStartsNew, lastSection), event ->
            // A pause or seek lets the next initial event start a new section
            val newState = when (event) {
                is AdEvent.AdStartedEvent, is ChapterEvent.ChapterStarted, is PlaybackEvent.InitialEvent -> false
                is PlaybackEvent.PauseEvent, is PlaybackEvent.SeekEvent -> true
                else -> playStartsNew
            }
            // Uses the flag from before this event, so the InitialEvent that follows a pause still
            // sees true.
            val newSection = sectionAfter(event, lastSection, playStartsNew)
            // Carries the previous section forward when nothing starts, so later comparisons see
            // the section that is still running.
            Triple(newState, newSection ?: lastSection, newSection)
        }.filter { (_, _, newSection) ->
            newSection != null
        }.map { (_, _, newSection) ->
            newSection!!
        }
}

/**
 * Sections are handled one at a time through concatMap, so payloads keep section order even though
 * their windows overlap in time.
 */
internal fun nielsenPayloads(
    inputEvents: Observable<BaseEvent>,
    streamType: StreamType2,
    timeBetweenPayloads: Duration,
    sectionPayloadsFactory: NielsenSectionStarter
): Observable<PlaybackPayload> {
    // Shared so that the sections, windows, boundaries and final payload all read one upstream
    // subscription.
    val shared = inputEvents.share()
    val sections = shared.toPlaybackSections().share()
    // take(1) gives every section the timestamp of the first section only.
    val sharedInitialPdtRx = sections
        .map { PdtValue(it.timeOffset.timestamp) }
        .take(1)
        .share()

    val isSectionComplete: (PlaybackSection) -> Boolean = { it is PlaybackSection.CompleteSection }

    // A window closes on the first boundary event or the next section that isn't complete
    val windowBoundary: (PlaybackSection) -> Observable<Any> = {
        shared.filter(::isBoundaryEvent)
            .cast(Any::class.java)
            .ambWith(sections.filter { it !is PlaybackSection.CompleteSection })
    }

    // Complete section if necessary
    val finalCompletePayloadRx = sections
        .takeUntil(isSectionComplete)
        .lastElement().filter { it !is PlaybackSection.CompleteSection }.toObservable()
        .withLatestFrom(
            shared.ofType(StreamTimedEvent::class.java),
            sharedInitialPdtRx
        ) { _, lastStreamEvent, initialPdt ->
            val sectionPayloads = sectionPayloadsFactory.startSection(
                PlaybackSection.CompleteSection(lastStreamEvent.time),
                initialPdt.toMillis()
            )

            // Reached only when the events end while the last section is not complete; a complete
            // section is dropped by the filter above. It also needs at least one StreamTimedEvent
            // and an initial timestamp.
            sectionPayloads.createPayload(
                nielsenPlayhead(streamType, PlaybackSection.CompleteSection(lastStreamEvent.time)).invoke(lastStreamEvent.time),
                PlaybackPayload.EventType.COMPLETE
            )
        }

    // Collect events that pertain to each section
    return shared.window(sections, windowBoundary)
        // each window gets paired with the very first pdt timestamp for this asset
        .withLatestPaired(sharedInitialPdtRx)
        .zipWith(sections) { (windowEvents, initialPdt), section ->
            val payloadFactoryForSection = sectionPayloadsFactory.startSection(section, initialPdt.toMillis())

            // Built once per section, because the ad offset depends on the section.
            val toNielsenPlayhead = nielsenPlayhead(streamType, section)

            // Publish each payload as they get reported
            val playheads = windowEvents.ofType(StreamTimedEvent::class.java)
                .map { toNielsenPlayhead.invoke(it.time) }
                .share()

            // The first payload is placed at the section's own start time.
            val startPosition = toNielsenPlayhead.invoke(section.timeOffset)
            // A complete section emits exactly one COMPLETE payload and ignores its window.
            if (section is PlaybackSection.CompleteSection) {
                Observable.just(payloadFactoryForSection.createPayload(startPosition, PlaybackPayload.EventType.COMPLETE))
            } else {
                // Only positions at least timeBetweenPayloads past the last one kept are reported,
                // and the last playhead is added at completion. With a 10 s gap, a start of 0 and
                // playheads 4, 11, 15, 22 and 25, the output is 0, 11, 22 and 25.
                playheads
                    .scan(startPosition) { last, next ->
                        if (next.durationSince(last) >= timeBetweenPayloads) next else last
                    }
                    .mergeWith(playheads.lastElement())
                    .distinctUntilChanged()
                    .map { position ->
                        payloadFactoryForSection.createPayload(position, PlaybackPayload.EventType.PLAYHEAD)
                    }
            }
        }.concatMap { it }.mergeWith(finalCompletePayloadRx)
}
