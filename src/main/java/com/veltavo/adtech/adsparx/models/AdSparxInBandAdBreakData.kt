package com.veltavo.adtech.adsparx.models

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.UrlSource

/**
 * One AdSparx in-band ad break message of the stream: which break, when it starts or ends (PDT),
 * how long it lasts, and where its live ad response is fetched.
 */
data class AdSparxInBandAdBreakData(
    val eventId: String,
    val eventStart: PdtValue,
    val breakEventType: BreakEventType,
    val duration: Duration,
    val dataUrl: UrlSource,
    val properties: List<String>,
) {
    enum class BreakEventType { START, END }
}
