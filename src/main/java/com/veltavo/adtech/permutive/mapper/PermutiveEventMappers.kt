/*
 * Turns coordinator events into Permutive output events, each made of a name and a property map.
 * Every mapper starts from the shared playback properties. Where the event has them, it adds
 * chapter or ad properties by map addition, so each event yields one flat map.
 */
package com.veltavo.adtech.permutive.mapper

import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.ChapterInfo
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.permutive.models.PermutiveEventName
import com.veltavo.adtech.permutive.module.PermutiveModuleOutputEvent

/**
 * Builds the Permutive events from coordinator events: every event carries the video id and the
 * content position in seconds; chapter and ad events add their index and id.
 */
private fun StreamTimedEvent.playbackProperties(videoId: String): Map<String, Any> =
    mapOf("videoId" to videoId, "position" to time.contentPosition.millis / 1000)

/**
 * Player events and ad-break events carry only videoId and position.
 */
internal fun mapPlayerEvent(name: PermutiveEventName, event: PlaybackEvent) =
    PermutiveModuleOutputEvent.Event(name, event.playbackProperties(event.videoId))

/**
 * ChapterEvent is itself chapter info, so its own chapterIndex is added.
 */
internal fun mapVideoEvent(name: PermutiveEventName, event: ChapterEvent) =
    PermutiveModuleOutputEvent.Event(name, event.playbackProperties(event.videoId) + event.chapterProperties())

/**
 * The chapter is passed in by the caller rather than read from the event, so the index is that of
 * the given chapter.
 */
internal fun mapChapterEvent(name: PermutiveEventName, event: PlaybackEvent, chapter: ChapterInfo) =
    PermutiveModuleOutputEvent.Event(name, event.playbackProperties(event.videoId) + chapter.chapterProperties())

/**
 * The ad indices come from the in-ad position. For example, a position at break 2, ad 0 with a
 * null ad id adds adBreakIndex 2, adIndex 0 and adId as an empty string.
 */
internal fun mapAdStateEvent(name: PermutiveEventName, event: PlaybackEvent, position: BreakPosition.InAdPosition) =
    PermutiveModuleOutputEvent.Event(
        name,
        event.playbackProperties(event.videoId) + adProperties(position.adBreakIndex, position.adIndexInBreak, position.ad.adId),
    )

internal fun mapAdBreakEvent(name: PermutiveEventName, event: AdBreakEvent) =
    PermutiveModuleOutputEvent.Event(name, event.playbackProperties(event.videoId))

internal fun mapAdEvent(name: PermutiveEventName, event: AdEvent) =
    PermutiveModuleOutputEvent.Event(
        name,
        event.playbackProperties(event.videoId) + adProperties(event.adBreakIndex, event.adIndexInBreak, event.ad.adId),
    )

private fun ChapterInfo.chapterProperties(): Map<String, Any> = mapOf("chapterIndex" to chapterIndex)

/**
 * A null adId becomes an empty string, because the map's values are non-null Any.
 */
private fun adProperties(adBreakIndex: Int, adIndexInBreak: Int, adId: String?): Map<String, Any> =
    mapOf("adBreakIndex" to adBreakIndex, "adIndex" to adIndexInBreak, "adId" to adId.orEmpty())
