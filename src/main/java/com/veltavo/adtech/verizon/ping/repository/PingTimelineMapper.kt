package com.veltavo.adtech.verizon.ping.repository

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.breaksAt
import com.veltavo.adtech.core.models.timeline.build
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.verizon.ping.domain.PingStatus
import com.veltavo.adtech.verizon.ping.repository.models.DeserializedPingResponse
import com.veltavo.adtech.verizon.ping.repository.vendormodels.VendorModelMapper
import java.util.concurrent.TimeUnit

/**
 * Builds the forecast timeline from a ping response and the previously known timeline.
 */
internal fun buildPingTimeline(
    rawResponse: DeserializedPingResponse,
    previousTimeline: TimelineInfo,
): PingStatus.ForecastPing {
    // The server's nextTime becomes the position of the next ping, taken as is.
    val nextTimeOffset = StreamPosition(rawResponse.nextTime)

    // With no currentBreakEnd, every previously forecast break is kept unchanged.
    val breaks: List<AdBreak> = rawResponse.currentBreakEnd?.let {
        // drop all the current breaks being played
        // from the list of entries forecast
        previousTimeline.adBreaks.breaksAt(StreamPosition(it))
    } ?: previousTimeline.adBreaks

    // A null or empty ads list leaves the kept breaks as the result; new breaks are appended after
    // the kept ones, not merged or deduplicated.
    val updatedBreaks = rawResponse.ads?.breaks
        ?.takeIf { it.isNotEmpty() }
        ?.map {
            with(VendorModelMapper()) {
                mapAdBreak(it)
            }
        }?.let {
            // add the new ads that come from the ping
            // to the existing list of entries forecast
            breaks.plus(it)
        } ?: breaks

    // The timeline is rebuilt only when the break list differs from the previous breaks;
    // otherwise the earlier timeline is reused as is.
    val newTimeline = if (updatedBreaks != previousTimeline.adBreaks) {
        // The timeline is built at a one-second granularity.
        build(updatedBreaks, Duration(1000L, TimeUnit.MILLISECONDS))
    } else {
        previousTimeline.entries
    }

    return PingStatus.ForecastPing(
        nextTimeOffset,
        newTimeline,
        updatedBreaks,
    )
}
