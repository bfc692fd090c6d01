/*
 * Builds a PlaybackResponse from a deserialized response. Ad breaks and chapters are mapped first
 * because each timeline entry is resolved against them by index, and then the first non-linear ad,
 * if any, becomes the pause ad.
 */
package com.veltavo.adtech.gps.services

import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.gps.models.DeserializedGpsResponse

internal fun mapResponse(rawResponse: DeserializedGpsResponse): PlaybackResponse {


    val adBreaks = rawResponse.vendorAttributes.breaks.map { with(AdMapper) { it.toAdBreak() } }
    val chapters = rawResponse.forecastTimeline.buildChaptersFromDeserializedEntries()
    // build the timeline for the entire content, skipping entries that are not mapped
    val adTimeline = rawResponse.forecastTimeline.mapNotNull { rawEntry ->
        AdBreakMapper.mapTimelineEntry(rawEntry, adBreaks, chapters)
    }

    // Only the first non-linear ad is used; when there is none, the pause ad is null.
    val nonLinearAd = rawResponse.vendorAttributes.nonLinearAds.firstOrNull()?.let { rawNonLinearAd ->
        with(AdMapper) { rawNonLinearAd.toNonLinearAd() }
    }


    return PlaybackResponse(
        forecastTimeline = adTimeline,
        sessionId = rawResponse.vendorAttributes.sessionId,
        null,
        videoView = rawResponse.vendorAttributes.videoView,
        null,
        adBreaks = adBreaks,
        chapters = chapters,
        pauseAd = nonLinearAd
    )
}
