/*
 * Translates ad UI signals into the player plugin's AdEvent values. Break-level signals become
 * roll start and end events that carry a break summary. Ad-level signals become start and complete
 * events that carry per-ad metadata. The four UI signals without a payload map to fixed events.
 * The extension helpers read the delegated adBreak and ad properties that the signal types expose.
 */
package com.veltavo.adtech.integrations.player.adui.adapter

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.modules.events.AdEventBase
import com.veltavo.adtech.core.modules.events.AdEventData2
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModuleOutputEvent
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData.AdBreakInfo2 as Payload
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData.AdBreakInfo2.AdBreakSummary
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData.AdBreakInfo2.AdMetadata
import com.veltavo.videoplayer.common.plugin.ads.AdEvent

/**
 * Mapper that takes an [AdUiSignalingModuleOutputEvent] and converts it to an [AdEvent].
 *
 * NOTE internal API. Please do not use directly.
 */
internal class AdUiSignalMapper {
    /**
     * Called once per signal by toLunaPlayerSignals; it keeps no state between calls, so one
     * instance can serve a whole stream.
     */
    fun outputEventToLunaDomain(adUiSignal: AdUiSignalingModuleOutputEvent): AdEvent {
        // The when has no else branch, so it must stay exhaustive over the sealed signal type; a
        // new subclass stops compilation until it is mapped here.
        return when (adUiSignal) {
            is AdUiSignalingModuleOutputEvent.AdBreakStarted -> AdEvent.AdRollStart(adUiSignal.toAdBreakInfo())

            is AdUiSignalingModuleOutputEvent.AdBreakEnded -> AdEvent.AdRollEnd(adUiSignal.toAdBreakInfo())

            is AdUiSignalingModuleOutputEvent.AdStarted -> AdEvent.AdStart(adUiSignal.toAdInfo())

            is AdUiSignalingModuleOutputEvent.AdEnded -> AdEvent.AdComplete(adUiSignal.toAdInfo())

            is AdUiSignalingModuleOutputEvent.AdUiSkipped -> AdEvent.AdPause(Payload.EmptyAdInfo)

            is AdUiSignalingModuleOutputEvent.AdUiCompleted -> AdEvent.AdResume(Payload.EmptyAdInfo)

            is AdUiSignalingModuleOutputEvent.AdUiHidden -> AdEvent.EmptyAdEvent

            is AdUiSignalingModuleOutputEvent.AdUiVisible -> AdEvent.IdleAdEvent
        }
    }

    /**
     * The end of the break in stream time is its offset plus its duration: a break at 60000 ms
     * lasting 30000 ms gives adEndInStreamTimeMs 90000. numAdsInBreak counts only the break's
     * linear ads.
     */
    fun AdEventBase.toAdBreakInfo() =
        AdBreakSummary(
            numAdsInBreak = adBreak.linearAds.size,
            breakDurationMs = adBreak.duration.millis,
            adEndInStreamTimeMs = (adBreak.timeOffset + adBreak.duration).millis,
        )

    /**
     * Two end times are produced: adSlotEndTimeInStreamMs is the end of the whole break, while
     * adEndInStreamTimeMs is the end of this ad, taken from getAdDurationMs with its lower bound.
     */
    fun AdEventData2.toAdInfo(): AdMetadata {
        val totalAds = adBreak.linearAds.size
        val adBreakDuration = adBreak.duration.millis
        val adIndex = adIndexInBreak
        val adDuration = ad.duration.millis
        val clickThroughUrl = ad.clickThroughUrl
        val adBreakEnd = (adBreak.timeOffset + adBreak.duration).millis
        val adBreakStart = adBreak.timeOffset.millis
        val getAdDurationMs = getAdDurationMs(ad)
        val isInteractive = this.isInteractive
        // Both companion fields are null when the ad has no companion.
        val companionProvider = ad.adCompanion?.providerName
        val companionData = ad.adCompanion?.creative

        return AdMetadata(
            numOfAdsInBreak = totalAds,
            breakDurationMs = adBreakDuration,
            adIndexInBreak = adIndex,
            adDurationMs = adDuration,
            clickThroughUrl = clickThroughUrl,
            adSlotEndTimeInStreamMs = adBreakEnd,
            isInteractiveAd = isInteractive,
            interactiveAdProvider = companionProvider,
            interactiveAdCreative = companionData,
            adBreakTimeOffset = adBreakStart,
            adEndInStreamTimeMs = getAdDurationMs,
        )
    }

    /**
     * Returns the end of the ad (its offset plus its duration), at least a [Duration] of 5, in milliseconds.
     */
    fun getAdDurationMs(ad: LinearAd) = (ad.timeOffset + ad.duration).millis.coerceAtLeast(Duration(5).millis)
}
