/*
 * Chapter-boundary events, each pairing a ChapterEventData with a StreamEventData and exposing
 * both through the event interfaces. Position and playback times are read from the stream data.
 * Duration, chapter fields, viewer settings and session identifiers are read from the chapter
 * data, which in turn reads the identifiers from its coordinator data. Because the class is
 * sealed, a when over ChapterEvent needs only the ChapterStarted and ChapterEnded branches.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.common.Dimensions

sealed class ChapterEvent : BaseEvent(), AdEvent2.TimedEvent, StreamTimedEvent, ChapterAware {

    data class ChapterStarted(
        val data: ChapterEventData,
        val streamEventData: StreamEventData
    ) : ChapterEvent() {
        /**
         * Declared in the body, so it is not part of the generated equals, hashCode or copy; two
         * events of this type differ only through data and streamEventData.
         */
        override val name = "chapter-started"

        /** [StreamTimedEvent] */
        override val triggerTime: StreamPosition
            get() = streamEventData.triggerTime
        override val time: PlaybackTimes
            get() = streamEventData.time

        /** [TimedEvent] */
        override val duration: Duration
            get() = data.duration

        /**
         * Chapter fields are plain getters, so a copy with a new data value changes them together
         * with duration.
         */
        override val chapterIndex: Int
            get() = data.chapterIndex
        override val chapter: Chapter
            get() = data.chapter

        /** [ChapterAware] */
        override val isFullScreen: Boolean
            get() = data.isFullScreen
        override val closedCaptions: ClosedCaptionSettings
            get() = data.closedCaptions
        override val audioLanguage: String
            get() = data.audioLanguage
        override val videoResolution: Dimensions
            get() = data.videoResolution

        /**
         * Session identifiers pass through ChapterEventData to its CoordinatorEventData on each
         * read.
         */
        override val sessionId: String
            get() = data.sessionId
        override val playbackSession: PlaybackTransitionReason
            get() = data.playbackSession
        override val streamProviderSessionId: String
            get() = data.streamProviderSessionId
        override val streamType: StreamType
            get() = data.streamType
        override val videoId: String
            get() = data.videoId

        override fun toString() = format(this)
    }

    /**
     * Same shape as ChapterStarted; only the type and name separate the two, so consumers matching
     * on name rather than type must use the exact string.
     */
    data class ChapterEnded(
        val data: ChapterEventData,
        val streamEventData: StreamEventData
    ) : ChapterEvent() {
        override val name = "chapter-ended"

        /** [StreamTimedEvent] */
        override val triggerTime: StreamPosition
            get() = streamEventData.triggerTime
        override val time: PlaybackTimes
            get() = streamEventData.time

        /** [TimedEvent] */
        override val duration: Duration
            get() = data.duration

        override val chapterIndex: Int
            get() = data.chapterIndex
        override val chapter: Chapter
            get() = data.chapter

        /** [ChapterAware] */
        override val isFullScreen: Boolean
            get() = data.isFullScreen
        override val closedCaptions: ClosedCaptionSettings
            get() = data.closedCaptions
        override val audioLanguage: String
            get() = data.audioLanguage
        override val videoResolution: Dimensions
            get() = data.videoResolution

        override val sessionId: String
            get() = data.sessionId
        override val playbackSession: PlaybackTransitionReason
            get() = data.playbackSession
        override val streamProviderSessionId: String
            get() = data.streamProviderSessionId
        override val streamType: StreamType
            get() = data.streamType
        override val videoId: String
            get() = data.videoId

        override fun toString() = format(this)
    }
}
