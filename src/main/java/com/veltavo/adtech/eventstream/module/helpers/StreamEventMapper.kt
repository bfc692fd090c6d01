/*
 * Builds the ad, ad-break, chapter and playback events of EventStreamModule from core session and
 * playback data. Every builder wraps its session and times in a StreamContext. Several methods
 * produce the same output type from different inputs: one from a state object plus explicit times,
 * another from a core event that carries its own time. The platform and the planned-ad count are
 * fixed at construction and applied to every playback event.
 */
package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.ads.Ad
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdBreakState
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.ChapterInfo
import com.veltavo.adtech.core.modules.events.ChapterAware
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.eventstream.models.AdBreakEvent.AdBreakAction
import com.veltavo.adtech.eventstream.models.AdEvent.AdAction
import com.veltavo.adtech.eventstream.models.ChapterEvent.ChapterAction
import com.veltavo.adtech.eventstream.models.PlaybackEvent.ClosedCaptionSettings
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction
import com.veltavo.adtech.eventstream.module.EventStreamModule

/**
 * Helper class to create stream events
 */
internal class StreamEventMapper(val platform: Platform, playbackResponse: PlaybackResponse?) {

    /**
     * Counted once at construction. It is 0 when there is no playback response, and every playback
     * event reports this value as plannedAds.
     */
    private val responseCode: Int = playbackResponse?.countPlannedAds() ?: 0

    /**
     * Copies the four ad-position fields out of an AdEvent so that fromAdEvent can pass it to
     * createAdEvent like any other AdEventSource.
     */
    private class AdStateSnapshot(event: AdEvent) : AdEventSource {
        override val adIndexInBreak: Int = event.adIndexInBreak
        override val adBreakIndex: Int = event.adBreakIndex
        override val ad: LinearAd = event.ad
        override val adBreak: AdBreak = event.adBreak
    }

    /**
     * Shared by fromAdEvent and toPlaybackAdEvent. Asset id, third-party creative id and ad unit
     * id come straight from the ad, while the creative name and the other ids are null when the ad
     * has no metadata.
     */
    fun createAdEvent(
        action: AdAction,
        event: StreamSession,
        streamTime: PlaybackTimes,
        adState: AdEventSource,
        isPaused: Boolean
    ): EventStreamModule.ModuleEvent.AdEvent {
        return EventStreamModule.ModuleEvent.AdEvent(
            eventStreamSchema = StreamContext(event, streamTime),
            action = action,
            isPaused = isPaused,
            assetId = adState.ad.adSource,
            creativeName = adState.ad.metadata?.creativeName,
            creativeId = adState.ad.metadata?.creativeId,
            thirdPartyCreativeId = adState.ad.creativeId,
            adUnitId = adState.ad.adId,
            adId = adState.ad.metadata?.adId,
            campaignId = adState.ad.metadata?.campaignId,
            duration = adState.ad.duration,
            adIndex = adState.adIndexInBreak,
            breakIndex = adState.adBreakIndex,
            breakType = adState.adBreak.position
        )
    }

    /**
     * Each ad's creative name is joined with joinToString's default ", " separator. An ad without
     * metadata contributes "null", so names A and B plus one ad without metadata give "A, B,
     * null".
     */
    fun joinAdIds(ads: List<Ad>) = ads.map { it.metadata?.creativeName }.joinToString()

    /**
     * Break data come from the state object, while the context uses the playback event and its own
     * time.
     */
    fun toAdBreakStartEvent(
        action: AdBreakAction,
        event: PlaybackEvent,
        adBreakState: AdBreakState
    ) =
        EventStreamModule.ModuleEvent.AdBreakEvent(
            eventStreamSchema = StreamContext(event, event.time),
            action = action,
            numAds = adBreakState.adBreak.linearAds.size,
            breakTitle = joinAdIds(adBreakState.adBreak.linearAds),
            breakIndex = adBreakState.adBreakIndex,
            breakType = adBreakState.adBreak.position,
            duration = adBreakState.adBreak.duration
        )

    /**
     * Unlike the start builders, the ad count and duration are read from the AdBreakEvent itself
     * instead of from the break's ad list.
     */
    fun toAdBreakEndEvent(action: AdBreakAction, event: AdBreakEvent) = EventStreamModule.ModuleEvent.AdBreakEvent(
        eventStreamSchema = StreamContext(event, event.time),
        action = action,
        numAds = event.adsTotalInBreak,
        breakTitle = joinAdIds(event.adBreak.linearAds),
        breakIndex = event.adBreakIndex,
        breakType = event.adBreak.position,
        duration = event.duration
    )

    /**
     * Fills the same fields as toAdBreakStartEvent with the action fixed to START, but reaches the
     * break through an ad's source state.
     */
    fun toAdBreakStartFromState(
        event: PlaybackEvent,
        adState: AdEventSource
    ) = EventStreamModule.ModuleEvent.AdBreakEvent(
        eventStreamSchema = StreamContext(event, event.time),
        action = AdBreakAction.START,
        numAds = adState.adBreak.linearAds.size,
        breakTitle = joinAdIds(adState.adBreak.linearAds),
        breakIndex = adState.adBreakIndex,
        breakType = adState.adBreak.position,
        duration = adState.adBreak.duration
    )

    fun toPlaybackAdEvent(
        action: AdAction,
        event: StreamSession,
        streamTime: PlaybackTimes,
        adState: AdEventSource,
        isPaused: Boolean = false
    ): EventStreamModule.ModuleEvent = createAdEvent(action, event, streamTime, adState, isPaused)

    /**
     * The AdEvent acts as the session, supplies its own time as the playback times, and is
     * snapshotted as the ad source. isPaused is always false here.
     */
    fun fromAdEvent(action: AdAction, event: AdEvent) = createAdEvent(
        action,
        event,
        event.time,
        AdStateSnapshot(event),
        false
    )

    fun toChapterEvent(
        action: ChapterAction,
        event: PlaybackEvent,
        streamTime: PlaybackTimes,
        chapterState: ChapterInfo
    ): EventStreamModule.ModuleEvent {
        // Times come from the streamTime argument, not from the event's own time as in
        // toContentEvent.
        val context = StreamContext(event, streamTime)
        return EventStreamModule.ModuleEvent.ChapterEvent(context, action, chapterState.chapterIndex, chapterState.chapter.duration)
    }

    fun toContentEvent(action: ChapterAction, event: ChapterEvent): EventStreamModule.ModuleEvent {
        val context = StreamContext(event, event.time)
        return EventStreamModule.ModuleEvent.ChapterEvent(context, action, event.chapterIndex, event.duration)
    }

    /**
     * isFullScreen is true whenever the platform's eventStreamIsAlwaysFullScreen returns true, and
     * otherwise comes from the event.
     */
    fun toPlayerEvent(
        action: PlaybackAction,
        event: ChapterAware,
        streamTime: PlaybackTimes,
        isPaused: Boolean
    ): EventStreamModule.ModuleEvent = EventStreamModule.ModuleEvent.PlaybackEvent(
        eventStreamSchema = StreamContext(event, streamTime),
        action = action,
        isPaused = isPaused,
        isFullScreen = platform.eventStreamIsAlwaysFullScreen() || event.isFullScreen,
        videoResolution = event.videoResolution,
        closedCaptions = ClosedCaptionSettings(event.closedCaptions.enabled, event.closedCaptions.eventStreamLanguageCode),
        audioLanguage = event.audioLanguage,
        plannedAds = responseCode
    )
}
