package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak

/**
 * Use the StreamPosition difference to determine the real watched duration, removing ad breaks
 */
fun calculateWatchedDuration(
    start: StreamPosition,
    end: StreamPosition,
    adBreaks: List<AdBreak>
): Duration {
    // Get the ad breaks ending after the start
    val adBreaksAndBefore = adBreaks.dropWhile {
        // Ad breaks must be sorted by timeOffset; dropWhile stops at the first break ending at or
        // after start, so an unsorted list could keep or skip the wrong breaks.
        it.timeOffset + it.duration < start
    }
    // Get the ad breaks starting before the end
    val adBreaksBetween = adBreaksAndBefore.takeWhile {
        it.timeOffset < end
    }
    // The total time
    var duration = end.durationSince(start)

    for (adBreak in adBreaksBetween) {
        duration = when {
            // The whole viewing period has been in an ad
            adBreak.timeOffset < start && adBreak.timeOffset + adBreak.duration > end -> {
                // Exit, duration = 0
                duration = Duration(0, start.time.unit)
                // Leaving the loop here keeps later breaks from subtracting from the zero result.
                break
            }
            // Only the end of the ad break is included, remove that part
            adBreak.timeOffset < start -> {
                // Example: start 10s, break 5s to 15s, so 5s is removed, leaving duration minus
                // 5s.
                duration - (adBreak.timeOffset + adBreak.duration).durationSince(start)
            }
            // Only the start of the ad break is included, remove that part
            adBreak.timeOffset + adBreak.duration > end -> {
                duration - end.durationSince(adBreak.timeOffset)
            }
            // Whole ad is included remove it
            adBreak.timeOffset >= start && adBreak.timeOffset + adBreak.duration <= end -> {
                // A break touching start or end exactly is treated as fully included.
                duration - adBreak.duration
            }
            else -> duration
        }
    }
    return duration
}
