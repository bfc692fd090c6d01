package com.veltavo.adtech.integrations.player.pauseads

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.pauseads.legacy.module.PauseAdsModule
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable

/**
 * Emits one PauseDataEvent per PauseAdDetected whose creative is present; detections without a
 * creative are dropped, and all other stream items are ignored.
 */
fun Observable<Any>.toPauseAdsEvents(): Observable<AdEvent.PauseAdDataEvent> =
    ofType(PauseAdsModule.PauseAdState.PauseAdDetected::class.java)
        .map { it.creativeToMaybe() }
        .ofType(Maybe.Some::class.java)
        .map(OptionalValueExtractor)
        .map { it.toCreativeEvent() }

// Named apart from the imported toMaybe(), which the call above took instead (wrapping the detection itself).
private fun PauseAdsModule.PauseAdState.PauseAdDetected.creativeToMaybe() = pauseAd.creative.toMaybe()

private fun String.toCreativeEvent() = AdEvent.PauseAdDataEvent(this)
