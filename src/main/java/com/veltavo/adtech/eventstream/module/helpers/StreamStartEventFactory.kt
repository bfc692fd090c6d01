/*
 * Turns a chapter-aware playback event into the not-paused stream-start event, adding the caller's
 * collection id, video start time and planned ad count. Full screen and caption language come from
 * helpers, not straight from the event.
 */
package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.modules.events.ChapterAware
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.eventstream.models.PlaybackEvent
import com.veltavo.adtech.eventstream.module.EventStreamModule

/**
 * The platform is set once per factory and is used only to decide whether full screen is forced.
 */
class StreamStartEventFactory(private val platform: Platform) {

    /**
     * For example, on FIRETV an event with isFullScreen false is still reported as full screen,
     * and disabled captions give a null language code even when one is set.
     */
    fun createStreamStartEvent(
        event: ChapterAware,
        streamTime: PlaybackTimes,
        collectionId: String?,
        videoStartTime: Long?,
        plannedAds: Int
    ) = EventStreamModule.ModuleEvent.PlaybackEvent(
        eventStreamSchema = StreamContext(event, streamTime),
        action = PlaybackEvent.PlaybackAction.STREAM_START,
        collectionId = collectionId,
        isPaused = false,
        isFullScreen = platform.eventStreamIsAlwaysFullScreen() || event.isFullScreen,
        videoResolution = event.videoResolution,
        closedCaptions = PlaybackEvent.ClosedCaptionSettings(
            event.closedCaptions.enabled,
            event.closedCaptions.eventStreamLanguageCode
        ),
        audioLanguage = event.audioLanguage,
        videoStartTime = videoStartTime,
        plannedAds = plannedAds
    )
}
