/*
 * Builds one-line log strings for each event type; the overload is chosen by the argument's static
 * type, and sp/tt marks stream position then trigger time.
 */
package com.veltavo.adtech.core.modules.events

/**
 * Adds one, so index 0 prints as 1.
 */
fun Int.nextIndex() = this + 1

fun format(event: AdBreakEvent): String {
    return "${event.name} | AdBreak: ${event.adBreak.type} | Id: ${event.adBreak.breakId} | Duration: ${event.adBreak.duration} | (sp/tt) ${event.time.streamPosition}/${event.triggerTime}"
}

fun format(event: AdEvent): String {
    // With adIndexInBreak 0 in a break of three linear ads this prints Ad: 1 of 3.
    return "${event.name} | Ad: ${event.adIndexInBreak.nextIndex()} of ${event.adBreak.linearAds.count()} | Id: ${event.ad.adId} | Duration: ${event.ad.duration} | AdBreak: ${event.adBreak.breakId} | (sp/tt) ${event.time.streamPosition}/${event.triggerTime}"
}

fun format(event: ChapterEvent): String {
    return "${event.name} | Chapter: ${event.chapterIndex} | Duration: ${event.duration}"
}

fun format(event: PauseAdEvent): String {
    return "${event.name} | Ad: ${event.ad.creativeResource} | (sp) ${event.time.streamPosition}"
}

internal fun format(eventName: String, event: StreamTimedEvent): String {
    return "$eventName | StreamTime: ${event.time.streamPosition} | ContentTime: ${event.time.contentPosition}"
}
