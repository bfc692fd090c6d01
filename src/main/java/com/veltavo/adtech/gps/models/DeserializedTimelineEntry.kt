package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * An entry of a forecast timeline: what happens ([type] "ad", "adBreak", "chapter" or "playback",
 * [event]), where in the stream and the content ([time], seconds) and when it triggers
 * ([triggerTime], seconds of stream time).
 */
@Serializable
data class DeserializedTimelineEntry(
    val type: String,
    val event: Event,
    val time: Time,
    val triggerTime: Double,
) {
    @Serializable
    data class Event(
        val action: String? = null,
        val type: String? = null,
        val adBreakIndex: Int? = null,
        val adIndexInBreak: Int? = null,
        val adsTotalInBreak: Int? = null,
        val position: Int? = null,
    )

    @Serializable
    data class Time(
        val streamPosition: Double,
        val contentPosition: Double,
    )
}
