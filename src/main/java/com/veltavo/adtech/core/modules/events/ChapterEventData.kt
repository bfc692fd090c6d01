/*
 * Chapter payload that holds duration, chapter position and viewer settings directly and reads
 * session identifiers from a wrapped CoordinatorEventData. The ChapterEvent subclasses forward to
 * it, so it is the single source for their chapter-related values.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.Chapter

data class ChapterEventData(
    val coordinatorEventData: CoordinatorEventData,
    override val duration: Duration,
    override val chapterIndex: Int,
    override val chapter: Chapter,
    override val isFullScreen: Boolean,
    override val closedCaptions: ClosedCaptionSettings,
    override val audioLanguage: String,
    override val videoResolution: Dimensions,
) : AdEvent2.TimedEvent, AdEvent2, ChapterAware {
    /**
     * Getters, not stored copies, so these stay out of the generated equals; coordinatorEventData
     * itself is what gets compared.
     */
    override val sessionId: String
        get() = coordinatorEventData.sessionId
    override val playbackSession: PlaybackTransitionReason
        get() = coordinatorEventData.playbackSession
    override val streamProviderSessionId: String
        get() = coordinatorEventData.streamProviderSessionId
    override val streamType: StreamType
        get() = coordinatorEventData.streamType
    override val videoId: String
        get() = coordinatorEventData.videoId
}
