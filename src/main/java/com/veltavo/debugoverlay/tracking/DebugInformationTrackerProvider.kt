package com.veltavo.debugoverlay.tracking

/**
 * The debug overlay's three trackers of one player session.
 */
internal class DebugInformationTrackerProvider(
    val segmentUrlTracker: SegmentUrlTracker,
    val playerExceptionTracker: PlayerExceptionTracker,
    val trackDebugTracker: TrackDebugTracker
)
