package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.modules.events.PlaybackTimes

/**
 * Creates the playback times for a stream and content position.
 */
fun createProgressEvent(
    streamPosition: StreamPosition,
    contentPosition: StreamPosition,
    totalContentWatched: Duration,
    totalStreamWatched: Duration,
    pdt: Long
): PlaybackTimes = StreamTimeImpl(
    streamPosition,
    contentPosition,
    totalContentWatched,
    totalStreamWatched,
    pdt
)

/**
 * Creates the playback times at the positions of a timeline entry.
 */
fun createTimelineProgressEvent(
    timelineEntry: TimelineEntry,
    totalContentWatched: Duration,
    totalStreamWatched: Duration,
    pdt: Long
): PlaybackTimes = StreamTimeImpl(timelineEntry.streamPosition, timelineEntry.contentPosition, totalContentWatched, totalStreamWatched, pdt)
