/*
 * Converts a window-relative playback position in milliseconds into an offset inside the
 * containing period, returning the period uid with that offset.
 */
package com.veltavo.manifest.timeline

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline

class PeriodPositionResolver {

    /**
     * Holders reused across calls; each lookup overwrites them, so calls must not overlap.
     */
    private val period = Timeline.Period()
    private val window = Timeline.Window()

    fun resolvePosition(currentTimeline: Timeline, currentPeriodIndex: Int, currentWindowIndex: Int, currentPosition: Long): PeriodPosition {
        val currentPeriod = currentTimeline.getPeriod(currentPeriodIndex, period)
        val currentWindow = currentTimeline.getWindow(currentWindowIndex, window)

        // Works in microseconds, as Timeline expects, and converts back afterwards; the returned
        // pair holds the uid first and the period position second.
        val currentPeriodPositionUs = currentTimeline.getPeriodPosition(
            currentWindow,
            currentPeriod,
            currentWindowIndex,
            C.msToUs(currentPosition)
        )

        return PeriodPosition(C.usToMs(currentPeriodPositionUs.second), currentPeriodPositionUs.first)
    }
}
