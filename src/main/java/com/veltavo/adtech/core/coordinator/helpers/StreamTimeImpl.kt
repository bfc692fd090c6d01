/*
 * Immutable snapshot of playback timing: stream and content positions, stream and content
 * durations, and a timestamp.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.modules.events.PlaybackTimes

/**
 * As a data class, equality compares all five values.
 */
internal data class StreamTimeImpl(
    override val streamPosition: StreamPosition,
    override val contentPosition: StreamPosition,
    override val contentDuration: Duration,
    override val streamDuration: Duration,
    override val timestamp: Long,
) : PlaybackTimes
