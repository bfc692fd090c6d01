/*
 * Orders and prunes the media segments listed on the debug overlay. Each helper has a video and an
 * audio copy because positionMs and durationMs are declared on each segment class rather than on
 * DebugInfo.
 */
package com.veltavo.debugoverlay

import com.veltavo.debugoverlay.tracking.DebugInfo

/**
 * Orders loaded segments by their start position, the earliest first.
 */
internal class VideoSegmentComparator : Comparator<DebugInfo.VideoSegmentInfo> {
    override fun compare(first: DebugInfo.VideoSegmentInfo, second: DebugInfo.VideoSegmentInfo): Int =
        first.positionMs.compareTo(second.positionMs)
}

internal class AudioSegmentComparator : Comparator<DebugInfo.AudioSegmentInfo> {
    override fun compare(first: DebugInfo.AudioSegmentInfo, second: DebugInfo.AudioSegmentInfo): Int =
        first.positionMs.compareTo(second.positionMs)
}

/**
 * Matches the segments that ended before the player's current position.
 */
internal class ExpiredVideoSegmentFilter(private val currentPositionMs: Long) : (DebugInfo.VideoSegmentInfo) -> Boolean {
    /**
     * A segment's end is positionMs plus durationMs, and a segment ending exactly at the current
     * position is kept: 2000 + 4000 < 6000 is false.
     */
    override fun invoke(segment: DebugInfo.VideoSegmentInfo): Boolean =
        segment.positionMs + segment.durationMs < currentPositionMs
}

internal class ExpiredAudioSegmentFilter(private val currentPositionMs: Long) : (DebugInfo.AudioSegmentInfo) -> Boolean {
    override fun invoke(segment: DebugInfo.AudioSegmentInfo): Boolean =
        segment.positionMs + segment.durationMs < currentPositionMs
}
