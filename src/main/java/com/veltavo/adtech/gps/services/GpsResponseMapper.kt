package com.veltavo.adtech.gps.services

import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.gps.models.DeserializedGpsResponse

internal fun mapResponse(rawResponse: DeserializedGpsResponse): PlaybackResponse {


    // Breaks are mapped first because timeline entries look them up by index in this order.
    val adBreaks = rawResponse.vendorAttributes.breaks.map(AdMapper::toAdBreak)
    // Chapters come from the same forecast timeline and must exist before entries referring to
    // them are mapped.
    val chapters = buildChaptersFromDeserializedEntries(rawResponse.forecastTimeline)
    // build the timeline for the entire content, skipping entries that are not mapped
    val adTimeline = rawResponse.forecastTimeline.mapNotNull { rawEntry ->
        mapEntry(rawEntry, adBreaks, chapters)
    }

    // Only the first non-linear ad is kept; an empty list gives null.
    val nonLinearAd = rawResponse.vendorAttributes.nonLinearAds.firstOrNull()?.let { rawNonLinearAd ->
        AdMapper.toNonLinearAd(rawNonLinearAd)
    }


    return PlaybackResponse(
        timeline = adTimeline,
        sessionId = rawResponse.vendorAttributes.sessionId,
        null,
        videoViewId = rawResponse.vendorAttributes.videoView,
        null,
        adBreaks = adBreaks,
        chapters = chapters,
        nonLinearAd = nonLinearAd
    )
}
