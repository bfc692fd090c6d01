/*
 * Turns a player playhead event and the current stream state into the matching PlaybackEvent for
 * the coordinator. createEvent first builds one StreamEventData and one PlaybackEventData from the
 * state, and every branch reuses them. The when block then picks the event subtype from the
 * incoming event's class. Most branches also attach the state's timelineContext. Some branches
 * copy payload fields from the incoming event instead. Only the seek-request branch uses
 * timelineInfo, which it needs to place the seek destination.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.PdtAnchor
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.toPdtMillis
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.coordinator.events.PlayheadEvent
import com.veltavo.adtech.core.models.toContentTime
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackEventData
import com.veltavo.adtech.core.modules.events.StreamEventData

/**
 * Stateless singleton, so callers may share it across threads as long as the state objects they
 * pass are not mutated during the call.
 */
internal object PlayheadEventFactory {
    /**
     * Needs the state as it is at the moment of the event, because position, settings and
     * timestamp are all read from it here. Any PlayerEvent subtype not matched below still yields
     * an event, a PlayerTimeEvent, so the result is never null.
     */
    fun createEvent(
        playheadEvent: PlayheadEvent,
        streamState: StreamState,
        timelineInfo: TimelineInfo,
        coordinatorEventData: CoordinatorEventData
    ): BaseEvent {
        // The state is passed together with its own stream position. The seek-request branch later
        // reads the timestamp and position back through streamEventData.time.
        val streamEventData = StreamEventData(streamState, streamState.streamPosition)
        // Fullscreen, captions, audio language and resolution are copied into this object when it
        // is built. Every event made by this call therefore reports the same player settings.
        val playbackEventData = PlaybackEventData(
            coordinatorEventData,
            streamState.isFullScreen,
            streamState.closedCaptions,
            streamState.audioLanguage,
            streamState.videoResolution
        )

        // Ordering matters only in that the else branch catches every subtype not listed above it.
        // A new PlayerEvent subtype therefore becomes a PlayerTimeEvent until it gets its own
        // branch.
        return when (playheadEvent) {
            is PlayerEvent.Seeking -> PlaybackEvent.SeekEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
            is PlayerEvent.Seeked -> PlaybackEvent.EndEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
            is PlayerEvent.Play -> PlaybackEvent.InitialEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
            is PlayerEvent.Pause -> PlaybackEvent.PauseEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
            is PlayerEvent.Buffering -> PlaybackEvent.BufferStartEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
            is PlayerEvent.Buffered -> PlaybackEvent.BufferStopEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
            is PlayerEvent.SeekRequested -> PlaybackEvent.SeekRequestEvent(
                playbackEventData,
                streamEventData,
                playheadEvent.destination,
                playheadEvent.destination.toPdtMillis(
                    anchor = PdtAnchor(PdtValue(streamEventData.time.timestamp), streamEventData.time.streamPosition)
                ),
                playheadEvent.destination.toContentTime(timelineInfo.adBreaks),
                resolveAdState(playheadEvent.destination, timelineInfo),
                playheadEvent.initiator
            )
            is PlayerEvent.Exit -> PlaybackEvent.StreamStartEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
            is PlayerEvent.VolumeChanged -> PlaybackEvent.VolumeChangedEvent(
                playbackEventData,
                streamEventData,
                playheadEvent.level
            )
            is PlayerEvent.FullScreenChanged ->
                PlaybackEvent.FullScreenChangedEvent(playbackEventData, streamEventData)
            is PlayerEvent.ClosedCaptionsChanged ->
                PlaybackEvent.ClosedCaptionsChangedEvent(playbackEventData, streamEventData)
            is PlayerEvent.AudioLanguageChanged ->
                PlaybackEvent.AudioLanguageChangedEvent(playbackEventData, streamEventData)
            is PlayerEvent.StreamQualityChanged -> PlaybackEvent.StreamQualityChangedEvent(
                playbackEventData,
                streamEventData,
                playheadEvent.resolution,
                playheadEvent.bitRate
            )
            is PlayerEvent.AdObstructingChanged -> PlaybackEvent.AdObstructingChangedEvent(
                playbackEventData,
                streamEventData,
                playheadEvent.obstructions
            )
            is PlayerEvent.PlayerErrored -> PlaybackEvent.PlayerErrorEvent(
                playbackEventData,
                streamEventData,
                playheadEvent.position,
                playheadEvent.playerError
            )
            is PlayerEvent.StreamComplete -> PlaybackEvent.SessionEvent(
                playbackEventData,
                streamEventData,
            )
            else -> PlaybackEvent.PlayerTimeEvent(
                playbackEventData,
                streamEventData,
                streamState.timelineContext
            )
        }
    }
}
