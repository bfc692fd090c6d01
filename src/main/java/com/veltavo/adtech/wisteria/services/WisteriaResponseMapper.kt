/*
 * Converts a decoded vendor response into a PlaybackResponse. Vendor ad breaks are mapped first
 * and chapters are built from the forecast timeline, because each timeline entry is then mapped
 * against both. Vendor URL fields are wrapped in UrlSource or UrlTemplate only when present, and
 * only the first non-linear ad becomes the pause ad.
 */
package com.veltavo.adtech.wisteria.services

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.common.UrlTemplate
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.gps.services.AdBreakMapper
import com.veltavo.adtech.gps.services.buildChaptersFromDeserializedEntries
import com.veltavo.adtech.verizon.ping.repository.vendormodels.VendorModelMapper
import com.veltavo.adtech.wisteria.models.DeserializedWisteriaResponse

internal fun toAdTimeline(
    rawResponse: DeserializedWisteriaResponse
): PlaybackResponse {
    val adBreaks = VendorModelMapper().let { mapper ->
        rawResponse.vendorAttributes.breaks.map {
            mapper.mapAdBreak(it)
        }
    }
    val chapters = rawResponse.forecastTimeline.buildChaptersFromDeserializedEntries()
    val pauseAd = VendorModelMapper().let { mapper ->
        rawResponse.vendorAttributes.nonLinearAds.firstOrNull()?.let {
            mapper.mapAdToCoreModel(it)
        }
    }
    // Entries for which mapTimelineEntry returns null are dropped, so the timeline can be shorter
    // than forecastTimeline.
    val timeline = rawResponse.forecastTimeline.mapNotNull {
        AdBreakMapper.mapTimelineEntry(it, adBreaks, chapters)
    }
    return PlaybackResponse(
        forecastTimeline = timeline,
        sessionId = rawResponse.vendorAttributes.sessionId,
        interstitialURL = rawResponse.vendorAttributes.interstitialURL?.let { UrlSource(it) },
        videoView = rawResponse.vendorAttributes.videoView,
        pingUrlTemplate = rawResponse.vendorAttributes.pingUrl?.let { UrlTemplate(it) },
        adBreaks = adBreaks,
        chapters = chapters,
        pauseAd = pauseAd,
    )
}
