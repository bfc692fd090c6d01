package com.veltavo.adtech.verizon.ping.domain

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineInfo

/**
 * The outcome of one Verizon ping: when to ping next, an error, or a new forecast timeline.
 */
sealed class PingStatus : OutputEvent {
    data class NextPing(val nextTimeOffset: StreamPosition) : PingStatus()

    data class ErrorPing(val message: String) : PingStatus()

    /**
     * A timeline the coordinator takes over as the current one.
     */
    data class ForecastPing(
        val nextTimeOffset: StreamPosition,
        override val entries: List<TimelineEntry>,
        override val adBreaks: List<AdBreak>,
    ) : PingStatus(), TimelineInfo
}
