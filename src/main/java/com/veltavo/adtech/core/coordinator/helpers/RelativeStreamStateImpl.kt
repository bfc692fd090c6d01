package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.core.modules.events.PlaybackTimes

/**
 * Stream State that dictates the pdt timestamp and progress markers, while other available
 * data like audio language and closed caption settings are supplied by a base implementation.
 */
internal data class RelativeStreamStateImpl(
    val relativeStreamState: StreamState,
    val streamTime: PlaybackTimes
) : PlaybackTimes by streamTime, StreamState by relativeStreamState {
    /**
     * Both delegates supply these members, which is ambiguous in Kotlin, so each is overridden
     * explicitly to take the relative times instead of the base state's.
     */
    override val streamPosition = streamTime.streamPosition
    override val contentPosition = streamTime.contentPosition
    override val streamDuration = streamTime.streamDuration
    override val contentDuration = streamTime.contentDuration
    override val timestamp = streamTime.timestamp
}
