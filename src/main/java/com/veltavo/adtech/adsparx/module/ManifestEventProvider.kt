package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.adsparx.models.AdSparxInBandAdBreakData
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.common.parseIso8601
import com.veltavo.adtech.core.models.TimedMetadata
import io.reactivex.Observable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Reads the AdSparx messages of the stream's timed metadata: each item's message data is one
 * in-band ad break message (JSON), or an error holding the text that could not be read.
 */
class ManifestEventProvider(private val timedMetadata: Observable<List<TimedMetadata>>) {

    fun observeMessages(): Observable<AdSparxMessage> =
        timedMetadata.concatMapIterable { it }.map { it.toAdSparxMessage() }

    private fun TimedMetadata.toAdSparxMessage(): AdSparxMessage =
        try {
            val raw = json.decodeFromString(RawInBandAdBreakData.serializer(), messageData)
            AdSparxMessage.MessageData(
                AdSparxInBandAdBreakData(
                    eventId = raw.eventId,
                    eventStart = PdtValue(parseIso8601(raw.eventStart)),
                    breakEventType = AdSparxInBandAdBreakData.BreakEventType.valueOf(raw.breakEventType.uppercase()),
                    duration = Duration(raw.duration),
                    dataUrl = UrlSource(raw.dataUrl),
                    properties = raw.properties
                )
            )
        } catch (e: Exception) {
            AdSparxMessage.Error(e.toString(), messageData)
        }

    /** An in-band message as sent: start as an ISO 8601 date, duration in seconds. */
    @Serializable
    private class RawInBandAdBreakData(
        val eventId: String,
        val eventStart: String,
        val breakEventType: String,
        val duration: Double,
        val dataUrl: String,
        val properties: List<String> = emptyList(),
    )

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
