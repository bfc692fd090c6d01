/*
 * Reduces the raw message stream to the messages worth acting on. Errors pass once per distinct
 * messageDataString. START data messages pass only when their eventStart is later than every START
 * seen before, and other break types are dropped. The two branches are then merged back into one
 * stream.
 */
package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.adsparx.models.AdSparxInBandAdBreakData
import com.veltavo.adtech.adsparx.models.AdSparxInBandAdBreakData.BreakEventType
import com.veltavo.adtech.adsparx.module.AdSparxMessage.MessageData
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.UrlSource
import io.reactivex.Observable

// Seed for the scan below; it is dropped again by skip(1).
private val EMPTY_EVENT = MessageData(
    data = AdSparxInBandAdBreakData(
        eventId = "empty-event",
        eventStart = PdtValue(0L),
        breakEventType = BreakEventType.START,
        duration = Duration(0),
        dataUrl = UrlSource(""),
        properties = emptyList()
    )
)

/**
 * For START messages with eventStart 10, 5, 12, the scan yields 10, 10, 12 after the seed, and
 * distinctUntilChanged leaves 10 then 12. distinct on errors remembers every key for the life of
 * the subscription.
 */
fun Observable<AdSparxMessage>.mergeEvents(): Observable<AdSparxMessage> {
    return Observable.merge<AdSparxMessage>(
        this.ofType(AdSparxMessage.Error::class.java)
            .distinct { it.extractMessageData() },
        this.ofType(MessageData::class.java)
            .filter { it.isStartEvent() }
            .scan(EMPTY_EVENT) { mostRecent, current ->
                mostRecent.latest(current)
            }.skip(1)
            .distinctUntilChanged()
    )
}

private fun AdSparxMessage.Error.extractMessageData(): String {
    return this.messageDataString
}

private fun MessageData.isStartEvent(): Boolean {
    return this.data.breakEventType == BreakEventType.START
}

/**
 * Ties keep the earlier message, because only a strictly later eventStart replaces it.
 */
private fun MessageData.latest(current: MessageData): MessageData {

    val updatedOriginals = current.data.eventStart > this.data.eventStart

    return when {
        updatedOriginals -> current
        else -> this
    }
}
