/*
 * Models each player event the modules receive as one subclass of a sealed hierarchy, so a `when`
 * over PlaybackEvent without `else` must cover all twenty subclasses. Every subclass carries the
 * same two snapshots, `data` and `streamEventData`. The base class answers the ChapterAware,
 * session and StreamTimedEvent properties by reading through those snapshots on each access rather
 * than storing copies. Twelve subclasses also implement BreakAwareStreamEvent and carry a
 * `breakPosition`. The other eight add only what is specific to their change, such as a volume
 * level, a quality reading or an error.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.ErrorInfo
import com.veltavo.adtech.core.models.EventSource
import com.veltavo.adtech.core.models.ObstructingView
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType

/**
 * A player event as the modules receive it: the player's state and the session at event time
 * ([data]) and the playback times ([streamEventData]).
 */
sealed class PlaybackEvent : BaseEvent(), ChapterAware, StreamTimedEvent {
    /**
     * Player settings and session ids at event time; the nine overrides from `sessionId` to
     * `videoResolution` read from it.
     */
    abstract val data: PlaybackEventData
    /**
     * Timing snapshot; `triggerTime` and `time` are read from it, not from `data`.
     */
    abstract val streamEventData: StreamEventData

    /**
     * These getters have no backing field, so each read returns whatever `data` holds at that
     * moment instead of a value fixed when the event was built.
     */
    override val sessionId: String get() = data.sessionId
    override val videoId: String get() = data.videoId
    override val streamType: StreamType get() = data.streamType
    override val streamProviderSessionId: String get() = data.streamProviderSessionId
    override val playbackSession: PlaybackTransitionReason get() = data.playbackSession
    override val isFullScreen: Boolean get() = data.isFullScreen
    override val closedCaptions: ClosedCaptionSettings get() = data.closedCaptions
    override val audioLanguage: String get() = data.audioLanguage
    override val videoResolution: Dimensions get() = data.videoResolution
    /**
     * Both timing overrides go to `streamEventData`, so replacing `data` in a copy leaves them
     * unchanged, and the reverse holds too.
     */
    override val triggerTime: StreamPosition get() = streamEventData.triggerTime
    override val time: PlaybackTimes get() = streamEventData.time

    /** Playback started or resumed. */
    data class InitialEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        /**
         * Because `name` is declared in the body and not in the constructor, the generated equals,
         * hashCode, toString and copy leave it out. Two events therefore compare by class and
         * constructor values alone.
         */
        override val name = "playback-play"
    }

    /**
     * Has the same fields as InitialEvent; the two differ only by class and by `name`.
     */
    data class PauseEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-pause"
    }

    /** A seek is under way. */
    data class SeekEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-seek-started"
    }

    /** A seek has ended. */
    data class EndEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-seek-ended"
    }

    data class BufferStartEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-buffer-start"
    }

    data class BufferStopEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-buffer-stop"
    }

    /** The player left the stream. */
    data class StreamStartEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-exit"
    }

    /** The content itself (not an ad) started playing for the first time in the stream. */
    data class ContentStartedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-content-start"
    }

    /** The content played to its end (its last chapter completed). */
    data class ContentEndEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-content-end"
    }

    /** The stream started playing (first frame of the stream, ad or content). */
    data class StreamStartedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-stream-start"
    }

    /** A playhead update. */
    data class PlayerTimeEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        override val breakPosition: BreakPosition,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        override val name = "playback-time"
    }

    /**
     * The player was asked to seek to [streamPosition] (content position [contentPosition], program
     * date time [pdt]); [breakPosition] is where that destination falls.
     */
    data class SeekRequestEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        val streamPosition: StreamPosition,
        val pdt: PdtValue,
        val contentPosition: StreamPosition,
        override val breakPosition: BreakPosition,
        val initiator: EventSource,
    ) : PlaybackEvent(), BreakAwareStreamEvent {
        /**
         * `initiator` records which EventSource asked for the seek. `streamPosition`, `pdt` and
         * `contentPosition` describe the destination and are kept apart from `streamEventData`,
         * which still gives the times carried with the request.
         */
        override val name = "playback-seek-requested"
    }

    /**
     * The volume is held only in `level`. This class and the seven after it do not implement
     * BreakAwareStreamEvent and have no `breakPosition`.
     */
    data class VolumeChangedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        val level: Float,
    ) : PlaybackEvent() {
        override val name = "playback-volume-changed"
    }

    /**
     * Carries no extra field; the full-screen state is read through `isFullScreen`, which comes
     * from `data`.
     */
    data class FullScreenChangedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
    ) : PlaybackEvent() {
        override val name = "playback-fullscreen-changed"
    }

    /**
     * Like the full-screen event, this adds no field; the captions settings come from
     * `closedCaptions` on `data`.
     */
    data class ClosedCaptionsChangedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
    ) : PlaybackEvent() {
        override val name = "playback-closed-captions-changed"
    }

    /**
     * The language is read through `audioLanguage` from `data`; the event itself adds nothing.
     */
    data class AudioLanguageChangedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
    ) : PlaybackEvent() {
        override val name = "playback-audio-language-changed"
    }

    /**
     * `resolution` and `bitRate` are stored on the event itself, while `videoResolution` still
     * reads from `data`; nothing here ties the two resolutions together.
     */
    data class StreamQualityChangedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        val resolution: Dimensions,
        val bitRate: Int,
    ) : PlaybackEvent() {
        override val name = "playback-stream-quality-changed"
    }

    /**
     * `obstructions` is a plain List, so the generated equals compares two such events list
     * element by element, and an empty list is accepted.
     */
    data class AdObstructingChangedEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        val obstructions: List<ObstructingView>,
    ) : PlaybackEvent() {
        override val name = "playback-ad-obstructions-changed"
    }

    /**
     * `position` is stored apart from `triggerTime`, and `playerError` holds the ErrorInfo;
     * neither is checked against the snapshots.
     */
    data class PlayerErrorEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
        val position: StreamPosition,
        val playerError: ErrorInfo,
    ) : PlaybackEvent() {
        override val name = "playback-error"
    }

    /** The stream played to its end. */
    data class SessionEvent(
        override val data: PlaybackEventData,
        override val streamEventData: StreamEventData,
    ) : PlaybackEvent() {
        /**
         * Unlike ContentEndEvent, this carries no break position.
         */
        override val name = "playback-complete"
    }
}
