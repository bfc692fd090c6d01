/*
 * Captures the session identifiers and playback positions of one moment into the StreamEvent
 * fields that every outgoing event carries. All values are read once in the constructor, not on
 * each access.
 */
package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.eventstream.models.StreamEvent

/**
 * Simple implementation of [StreamEvent]
 */
internal class StreamContext(context: StreamSession, streamTime : PlaybackTimes) : StreamEvent {
    /**
     * A session without a provider session id reports "unknown" instead of null.
     */
    override val streamProviderSessionId: String = context.streamProviderSessionId ?: "unknown"
    override val eventId: String = context.sessionId
    override val playbackType: PlaybackTransitionReason = context.playbackSession
    override val contentPosition: StreamPosition = streamTime.contentPosition
    override val streamPosition: StreamPosition = streamTime.streamPosition
    override val contentDuration: Duration = streamTime.streamDuration
    override val content: StreamEvent.StreamContent = ContentDetailsImpl(context.videoId, toStreamType(context.streamType))
}
