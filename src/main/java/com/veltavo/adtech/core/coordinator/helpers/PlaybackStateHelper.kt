package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.PauseAd
import com.veltavo.adtech.core.models.timeline.ExtendedTimeline
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.models.timeline.TimelineResponse
import io.reactivex.Observable

/**
 * Supplies the current timeline, again each time it changes.
 */
interface TimelineProvider {
    fun timelineInfo(): Observable<TimelineInfo>
}

/**
 * Keeps the current timeline: empty on each stream request, the playback response's forecast
 * timeline once its metadata has loaded, then each timeline a module emits (live updates).
 */
internal class PlaybackStateHelper(
    playerEvents: Observable<PlayerEvent>,
    moduleOutputEvents: Observable<Any>
) : TimelineProvider {

    private val timelines: Observable<TimelineInfo> = Observable.merge(
        playerEvents.ofType(PlayerEvent.StreamRequested::class.java).map { TimelineInfo.empty() },
        playerEvents.ofType(PlayerEvent.LoadedMetadata::class.java)
            .map { it.playbackResponse?.let(::ResponseTimeline) ?: ExtendedTimeline.empty },
        moduleOutputEvents.ofType(TimelineInfo::class.java)
    ).replay(1).autoConnect(0)

    fun observeTimeline(): Observable<TimelineInfo> = timelines

    override fun timelineInfo(): Observable<TimelineInfo> = timelines

    private data class ResponseTimeline(
        override val entries: List<TimelineEntry>,
        override val adBreaks: List<AdBreak>,
        override val pauseAd: PauseAd?
    ) : ExtendedTimeline {
        constructor(response: TimelineResponse) : this(response.forecastTimeline, response.adBreaks, response.pauseAd)
    }
}
