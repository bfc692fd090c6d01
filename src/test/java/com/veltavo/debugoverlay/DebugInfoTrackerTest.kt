/*
 * Checks that DebugInfoTracker reports, for each segment key, the segment now playing and the one
 * loaded last, that text entries read back as key and value, and that removeExpiredSegments drops
 * ended segments so the next one counts as playing.
 */
package com.veltavo.debugoverlay

import com.veltavo.debugoverlay.tracking.DebugInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DebugInfoTrackerTest {

    @Test
    fun theOverlayShowsThePlayingSegmentOrTheLastLoadedOneAndDropsSegmentsThatEnded() {
        val tracker = DebugInfoTracker()
        // Tracked out of order, so the second number decides, not arrival: the 0 one plays and the
        // 8,000 one was loaded last.
        tracker.track("VideoSegmentUrl", DebugInfo.VideoSegmentInfo(4_000, 8_000, "https://cdn.example/v3.m4s"))
        tracker.track("VideoSegmentUrl", DebugInfo.VideoSegmentInfo(4_000, 0, "https://cdn.example/v1.m4s"))
        tracker.track("VideoSegmentUrl", DebugInfo.VideoSegmentInfo(4_000, 4_000, "https://cdn.example/v2.m4s"))
        tracker.track("SelectedAudioTrack", DebugInfo.TextInfo("en"))

        assertEquals("PlayingVideoSegmentUrl: https://cdn.example/v1.m4s", tracker.getDebugValue("VideoSegmentUrl", "Playing"))
        assertEquals("LoadingVideoSegmentUrl: https://cdn.example/v3.m4s", tracker.getDebugValue("VideoSegmentUrl", "Loading"))
        assertEquals("SelectedAudioTrack:en", tracker.getDebugValue("SelectedAudioTrack"))

        // At 5,000 only v1 has ended, so v2, at 4,000, is now the one playing.
        tracker.removeExpiredSegments(currentPos = 5_000)

        assertEquals("PlayingVideoSegmentUrl: https://cdn.example/v2.m4s", tracker.getDebugValue("VideoSegmentUrl", "Playing"))
        assertNull(tracker.getDebugValue("AudioSegmentUrl"))
    }
}
