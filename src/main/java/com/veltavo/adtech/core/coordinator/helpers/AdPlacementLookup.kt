package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.core.modules.events.BreakPosition

/*
 * Utilities to find the positioning of a streamPosition within a list of AdBreaks.
 */

fun findAdBreakAtPosition(streamPosition: StreamPosition, adBreaks: List<AdBreak>): IndexedValue<AdBreak>? {
    for ((index, adBreak) in adBreaks.withIndex()) {
        // The ad breaks are ordered, no later break can contain the streamPosition
        if (adBreak.timeOffset > streamPosition) {
            break
        }
        // The end is exclusive, so a position equal to offset plus duration is outside the break.
        if (adBreak.timeOffset + adBreak.duration > streamPosition) {
            return IndexedValue(index, adBreak)
        }
    }
    return null
}

/**
 * Walks the ads in order, adding up their durations from the break's timeOffset. Returns null when
 * the position is past the sum of the ad durations, even though the break's own duration may still
 * cover it.
 */
fun findAdAtPosition(streamPosition: StreamPosition, adBreak: AdBreak): IndexedValue<LinearAd>? {
    // keep track of how much duration has elapsed between the start of the ad break and this item
    var elapsed = Duration(0L)
    for ((index, ad) in adBreak.linearAds.withIndex()) {
        // Find if _this_ is the first item ending after the streamPosition
        if (streamPosition < adBreak.timeOffset + elapsed + ad.duration) {
            return IndexedValue(index, ad)
        }
        elapsed += ad.duration
    }
    return null
}

fun findAdPlacement(streamPosition: StreamPosition, adBreaks: List<AdBreak>): AdEventSource? {
    // Null from either lookup means the position is not inside an ad.
    val (adBreakIndex, adBreak) = findAdBreakAtPosition(streamPosition, adBreaks) ?: return null
    val (adIndex, ad) = findAdAtPosition(streamPosition, adBreak) ?: return null
    return BreakPosition.InAdPosition(adIndex, adBreakIndex, ad, adBreak)
}
