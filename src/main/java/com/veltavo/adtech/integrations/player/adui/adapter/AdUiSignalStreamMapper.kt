/*
 * Maps a stream of ad UI signals one-to-one into player AdEvents, keeping the source's order,
 * errors and completion.
 */
package com.veltavo.adtech.integrations.player.adui.adapter

import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModuleOutputEvent
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable

/**
 * NOTE internal API. Please do not use directly.
 */
internal fun toLunaPlayerSignals(
    adUiSignalOutputEvents: Observable<AdUiSignalingModuleOutputEvent>,
): Observable<AdEvent> {
    // One mapper is created per call and reused for every emitted signal.
    val adUiSignalToLunaPlayerExt = AdUiSignalMapper()
    return adUiSignalOutputEvents.map {
        adUiSignalToLunaPlayerExt.outputEventToLunaDomain(it)
    }
}
