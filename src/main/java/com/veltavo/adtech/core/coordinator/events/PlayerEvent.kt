/*
 * Models player activity as a closed set of immutable event values, so the compiler can check a
 * `when` over PlayerEvent for exhaustiveness. Most subclasses also implement PlayheadEvent and
 * carry the StreamPosition and PdtValue at which the event happened, plus any payload of their
 * own. The two request events instead implement VideoAsset and expose their playbackId as the
 * asset identifier. As data classes, events compare and hash by their constructor values, so two
 * events with identical fields are equal.
 */
package com.veltavo.adtech.core.coordinator.events

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.ErrorInfo
import com.veltavo.adtech.core.models.EventSource
import com.veltavo.adtech.core.models.ObstructingView
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.PlayerType
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoAsset
import com.veltavo.adtech.core.models.VideoMetadata

/**
 * Because the class is sealed, adding a subclass makes every exhaustive `when` without an else
 * branch fail to compile until it handles the new event.
 */
sealed class PlayerEvent {

    data class StreamingSessionStarted(val session: SessionMetadata) : PlayerEvent()

    data class StreamRequested(
        val isLiveStream: Boolean,
        override val videoId: String,
        val playbackId: String
    ) : PlayerEvent(),
        VideoAsset {
        /**
         * VideoAsset's assetId comes from playbackId rather than videoId, so two requests for the
         * same video with different playback ids report different assets.
         */
        override val assetId: String get() = playbackId
    }

    data class ContentMetadataRequested(
        val isLiveStream: Boolean,
        override val videoId: String,
        val playbackId: String
    ) : PlayerEvent(),
        VideoAsset {
        /**
         * Uses the same mapping as StreamRequested, but the two are distinct types, so a
         * StreamRequested and a ContentMetadataRequested with identical fields are never equal.
         */
        override val assetId: String get() = playbackId
    }

    /**
     * playbackResponse and ssaiProvider are nullable, so consumers must handle metadata that
     * loaded without a playback response or a provider.
     */
    data class LoadedMetadata(
        val videoMetadata: VideoMetadata,
        val playbackResponse: PlaybackResponse?,
        val ssaiProvider: PlayerType?,
        val playbackStartType: PlaybackTransitionReason,
        val streamType: StreamType
    ) : PlayerEvent() {
        /**
         * Replaces the generated data-class toString and leaves playbackResponse out of the text,
         * although equals and hashCode still include it.
         */
        override fun toString() = "Loaded Metadata: $ssaiProvider / $streamType / $playbackStartType / $videoMetadata"
    }

    data class CastConnected(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(),
        PlayheadEvent

    /**
     * This is the only playhead event that also carries mediaDuration alongside its position.
     */
    data class Progress(override val position: StreamPosition, override val pdt: PdtValue, val mediaDuration: Duration) :
        PlayerEvent(),
        PlayheadEvent

    data class Play(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(), PlayheadEvent

    data class Pause(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(), PlayheadEvent

    /**
     * position is where the playhead stands when the seek is asked for, destination is the target,
     * and initiator records which EventSource made the request.
     */
    data class SeekRequested(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val destination: StreamPosition,
        val initiator: EventSource
    ) : PlayerEvent(),
        PlayheadEvent

    data class Seeking(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(), PlayheadEvent

    data class Seeked(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(), PlayheadEvent

    data class Buffering(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(), PlayheadEvent

    data class Buffered(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(), PlayheadEvent

    /**
     * Pairs the ErrorInfo with the playhead position and PdtValue at the moment of failure.
     */
    data class PlayerErrored(override val position: StreamPosition, override val pdt: PdtValue, val playerError: ErrorInfo) :
        PlayerEvent(),
        PlayheadEvent

    data class Exit(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(), PlayheadEvent

    data class VolumeChanged(override val position: StreamPosition, override val pdt: PdtValue, val level: Float) :
        PlayerEvent(),
        PlayheadEvent

    data class FullScreenChanged(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val isFullScreen: Boolean
    ) : PlayerEvent(), PlayheadEvent

    data class ClosedCaptionsChanged(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val settings: ClosedCaptionSettings
    ) : PlayerEvent(),
        PlayheadEvent

    data class AudioLanguageChanged(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val audioLanguage: String
    ) : PlayerEvent(), PlayheadEvent

    /**
     * obstructions is a whole list value, so equality compares the list contents element by
     * element.
     */
    data class AdObstructingChanged(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val obstructions: List<ObstructingView>
    ) : PlayerEvent(),
        PlayheadEvent

    data class StreamQualityChanged(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val resolution: Dimensions,
        val bitRate: Int
    ) : PlayerEvent(), PlayheadEvent

    data class StreamComplete(override val position: StreamPosition, override val pdt: PdtValue) : PlayerEvent(),
        PlayheadEvent
}
