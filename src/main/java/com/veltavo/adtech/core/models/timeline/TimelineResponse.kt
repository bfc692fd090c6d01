package com.veltavo.adtech.core.models.timeline

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.PauseAd

/**
 * The part of a playback response the timeline is built from.
 */
interface TimelineResponse {
    val forecastTimeline: List<TimelineEntry>
    val adBreaks: List<AdBreak>
    val pauseAd: PauseAd?
}
