package com.veltavo.adtech.adskip

import com.veltavo.adtech.adskip.AdSkipCalculator.buildSkipEvent
import com.veltavo.adtech.adskip.AdSkipCalculator.buildWatchDifferentEvent
import com.veltavo.adtech.adskip.AdSkipCalculator.createEmptyAdBreakEvent
import com.veltavo.adtech.adskip.AdSkipCalculator.getBreakCompletePosition
import com.veltavo.adtech.adskip.AdSkipCalculator.getBreakStartPosition
import com.veltavo.adtech.adskip.AdSkipCalculator.getChapterEndPosition
import com.veltavo.adtech.adskip.AdSkipCalculator.getNextChapterStart
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.hasDuration
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The ad skip policy of an on-demand stream. A break that was already watched is not played again:
 * when playback comes to it, playback seeks from the end of the chapter before it to an unwatched
 * midroll (watch different) or, with none left, past the break (skip). The player's seeks wait for
 * this policy: a seek over breaks that were not watched reports the empty ones (they count as
 * played at the next play) and, unless [skipOnSeek] is set, seeks to the last unwatched midroll
 * first and back to the seek's destination once it has ended (it is then watched); any other seek
 * goes on to its destination.
 */
internal class AdSkipModule(
    private val coordinatorApi: CoordinatorApi,
    private val skipOnSeek: Boolean,
) : Module<OutputEvent> {

    class Factory(private val skipOnSeek: Boolean) : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> = AdSkipModule(coordinatorApi, skipOnSeek)
    }

    private val output = PublishSubject.create<OutputEvent>()
    private val disposable: Disposable = coordinatorApi.events()
        .flatMapOnLoadedMetadata { loaded ->
            if (loaded.streamType == StreamType.VOD) skipEvents(AdSkipState()) else Observable.empty()
        }
        .subscribe(output::onNext, output::onError)

    override fun observe(): Observable<OutputEvent> = output

    private fun skipEvents(state: AdSkipState): Observable<OutputEvent> {
        val timelines = coordinatorApi.observeTimelineInfo().doOnNext { timeline ->
            state.allAdBreaks = timeline.adBreaks
            state.adBreakTimelineEntries = timeline.entries.filterIsInstance<TimelineEntry.AdBreakEntry>()
            state.chapterTimelineEntries = timeline.entries.filterIsInstance<TimelineEntry.ChapterEntry>()
        }.ignoreElements().toObservable<OutputEvent>()
        val decisions = coordinatorApi.events().concatMapIterable { event -> decide(event, state) }.share()
        val seeksAtChapterEnd = observeChapterEndSeeks(
            decisions.ofType(SkipEvent.WillSkipAroundStream::class.java),
            coordinatorApi.events().ofType(ChapterEvent.ChapterEnded::class.java)
        ).flatMap { seek ->
            // The cap stays until the player has seeked, then the one for after the seek applies.
            Observable.concat(
                Observable.just(
                    when (seek.seekReason) {
                        SeekReason.SKIP -> SkipEvent.SeekToSkipAdBreak(seek.positionToSeekTo)
                        SeekReason.WATCH_DIFFERENT ->
                            SkipEvent.SeekToWatchDifferentAdBreak(seek.positionToSeekTo, seek.triggerTimeCapAfterSeeking)
                    }
                ),
                coordinatorApi.events().ofType(PlaybackEvent.EndEvent::class.java).take(1)
                    .map { SkipEvent.TriggerTimeCapAfterSeeked(seek.triggerTimeCapAfterSeeking) }
            )
        }
        return Observable.merge(timelines, decisions, seeksAtChapterEnd)
    }

    private fun decide(event: BaseEvent, state: AdSkipState): List<OutputEvent> = when (event) {
        is AdBreakEvent.AdPodStartedEvent -> {
            state.slotBeingWatched = event.data.adBreakIndex
            emptyList()
        }
        is AdBreakEvent.AdPodEndedEvent -> {
            state.watchedAdBreakIds = state.watchedAdBreakIds + event.data.adBreak.breakId
            state.watchedSlots.add(event.data.adBreakIndex)
            state.slotBeingWatched = null
            listOfNotNull(state.desiredSeekTime?.let { SkipEvent.SeekToReturn(it) }).also { state.desiredSeekTime = null }
        }
        is AdBreakEvent.AdBreakWillStartEvent -> {
            val adBreak = event.data.adBreak
            if (adBreak.breakId in state.watchedAdBreakIds) {
                val other = AdSkipCalculator.getNextMidrollBreak(state)
                listOf(
                    other?.buildWatchDifferentEvent(adBreak.getChapterEndPosition(state), state)
                        ?: adBreak.buildSkipEvent(adBreak.getNextChapterStart(state), state)
                )
            } else {
                emptyList()
            }
        }
        is PlaybackEvent.SeekRequestEvent -> onSeek(event, state)
        else -> emptyList()
    }

    private fun onSeek(event: PlaybackEvent.SeekRequestEvent, state: AdSkipState): List<OutputEvent> {
        val from = event.time.streamPosition
        val to = event.streamPosition
        val skipped = state.allAdBreaks.filter {
            it.timeOffset > from && it.timeOffset <= to && it.breakId !in state.watchedAdBreakIds
        }
        val empty = skipped.filterNot { it.hasDuration() }.map { it.createEmptyAdBreakEvent(state) }
        val forceWatch = skipped.lastOrNull { it.type == AdBreak.BreakType.MIDROLL && it.hasDuration() }
            ?.takeUnless { skipOnSeek }
            ?: return empty + SkipEvent.SeekToAllowed(to)
        state.desiredSeekTime = to
        return empty + SkipEvent.SeekToForceWatchAdBreak(
            forceWatch.getBreakStartPosition(state),
            forceWatch.getBreakCompletePosition(state)
        )
    }

    override fun release() {
        disposable.dispose()
        output.onComplete()
    }
}
