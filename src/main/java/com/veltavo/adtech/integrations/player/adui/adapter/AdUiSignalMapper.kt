package com.veltavo.adtech.integrations.player.adui.adapter

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.modules.events.AdEventBase
import com.veltavo.adtech.core.modules.events.AdEventData2
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModuleOutputEvent
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData.Payload
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData.Payload.AdBreakSummary
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData.Payload.AdMetadata
import com.veltavo.videoplayer.common.plugin.ads.AdEvent

/**
 * Mapper that takes an [AdUiSignalingModuleOutputEvent] and converts it to an [AdEvent].
 *
 * NOTE internal API. Please do not use directly.
 */
internal class AdUiSignalMapper {
    /**
     * The when is exhaustive over the sealed event class, so adding a new event type fails
     * compilation here until it is mapped. Skip maps to a pause event and completion to a resume
     * event, each with an empty payload.
     */
    fun outputEventToLunaDomain(adUiSignal: AdUiSignalingModuleOutputEvent): AdEvent {
        return when (adUiSignal) {
            is AdUiSignalingModuleOutputEvent.AdBreakStarted -> AdEvent.AdRollStartEvent(adUiSignal.toAdBreakInfo())

            is AdUiSignalingModuleOutputEvent.AdBreakEnded -> AdEvent.AdRollEndEvent(adUiSignal.toAdBreakInfo())

            is AdUiSignalingModuleOutputEvent.AdStarted -> AdEvent.AdStartEvent(adUiSignal.toAdInfo())

            is AdUiSignalingModuleOutputEvent.AdEnded -> AdEvent.AdCompleteEvent(adUiSignal.toAdInfo())

            is AdUiSignalingModuleOutputEvent.AdUiSkipped -> AdEvent.AdPauseEvent(Payload.Empty)

            is AdUiSignalingModuleOutputEvent.AdUiCompleted -> AdEvent.AdResumeEvent(Payload.Empty)

            is AdUiSignalingModuleOutputEvent.AdUiHidden -> AdEvent.EmptyAdEvent

            is AdUiSignalingModuleOutputEvent.AdUiVisible -> AdEvent.IdleAdEvent
        }
    }

    /**
     * Break end is the break offset plus its duration, e.g. offset 60 s and duration 30 s give
     * 90000 ms.
     */
    fun AdEventBase.toAdBreakInfo() =
        AdBreakSummary(
            numberOfAds = adBreak.linearAds.size,
            adBreakDurationInMillis = adBreak.duration.toMillis(),
            adBreakEndMillis = (adBreak.timeOffset + adBreak.duration).toMillis(),
        )

    /**
     * Break start and end come from the break, while duration and companion fields come from the
     * single ad. Companion provider and data are null when the ad has no companion.
     */
    fun AdEventData2.toAdInfo(): AdMetadata {
        val totalAds = adBreak.linearAds.size
        val adBreakDuration = adBreak.duration.toMillis()
        val adIndex = adIndexInBreak
        val adDuration = ad.duration.toMillis()
        val clickThroughUrl = ad.clickThroughUrl
        val adBreakEnd = (adBreak.timeOffset + adBreak.duration).toMillis()
        val adBreakStart = adBreak.timeOffset.toMillis()
        // This value is the ad's end position, not its length, floored at Duration(5) before
        // conversion to milliseconds.
        val getAdDurationMs = getAdDurationMs(ad)
        val isInteractive = this.isInteractive
        val companionProvider = ad.companion?.providerName
        val companionData = ad.companion?.creative

        return AdMetadata(
            totalAdsInAdBreak = totalAds,
            adBreakDurationInMillis = adBreakDuration,
            indexInAdBreak = adIndex,
            adDurationInMillis = adDuration,
            clickThroughUrl = clickThroughUrl,
            adBreakEndMillis = adBreakEnd,
            isInteractive = isInteractive,
            companionProvider = companionProvider,
            companionData = companionData,
            adBreakStartMillis = adBreakStart,
            adDurationMillisChecked = getAdDurationMs,
        )
    }

    /**
     * Returns the end of the ad (its offset plus its duration), at least a [Duration] of 5, in milliseconds.
     */
    fun getAdDurationMs(ad: LinearAd) = (ad.timeOffset + ad.duration).atLeast(Duration(5)).toMillis()
}
