/*
 * Formats a millisecond duration as H:MM:SS, or MM:SS under an hour, dropping sub-second parts and
 * prefixing "-" for negatives; for example 3,725,000 ms gives 1:02:05.
 */
package com.veltavo.common.datetime

import kotlin.math.abs

public object DurationFormatter {
    public fun formatDuration(duration: Long): String {
        val seconds = abs(duration) / 1000
        val remainingSeconds = seconds % 60
        val minutes = seconds / 60
        val hours = seconds / 3600
        var toReturn: String
        if (hours > 0L) {
            // Minutes are total minutes, so whole hours are subtracted: 62 - 60 = 2.
            toReturn = String.format("%d:%02d:%02d", hours, minutes - hours * 60, remainingSeconds)
        } else {
            toReturn = String.format("%02d:%02d", minutes, remainingSeconds)
        }
        if (duration < 0L) {
            toReturn = String.format("-%s", toReturn)
        }
        return toReturn
    }
}
