package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.StreamPosition

/**
 * Returns null when the cut falls at or before the ad's start. Example: an ad at offset 10 with
 * duration 30, cut at 25, keeps 15 and the same offset.
 */
fun LinearAd.truncate(at: StreamPosition): LinearAd? =
    when {
        // Truncation at or before the start of the ad means we shouldn't schedule it
        at <= timeOffset -> null

        // Truncation at or after the end of the ad means the ad should remain unchanged
        at >= timeOffset + duration -> this

        // Otherwise let's truncate the ad length
        else -> copy(duration = at.durationSince(timeOffset))
    }
