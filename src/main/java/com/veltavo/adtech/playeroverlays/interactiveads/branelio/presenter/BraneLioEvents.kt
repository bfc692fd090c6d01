/*
 * Turns the player's ad, fullscreen and player-state streams into presenter events for the
 * BraneLio overlay. The three streams are merged and folded with scan into a pair of a candidate
 * event and a flag that says whether to emit. Pairs whose flag is false are dropped, and a null
 * event inside a passing pair is removed through Maybe before the value is cast back. The flag
 * carries over for Paused, AdComplete and unmatched events, so Idle goes out only while the
 * previous step left the flag set.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsOverlayView
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter.BraneLioPresenter.BraneLioPresenterEvent
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable

/**
 * Seed of the scan: no event and emission off. scan emits this seed first, and the filter drops
 * it.
 */
private val initialState: Pair<BraneLioPresenterEvent?, Boolean> = null to false

fun mapPresenterEvents(
    player: PlayerEventStreams,
    overlayView: InteractiveAdsOverlayView
): Observable<BraneLioPresenterEvent> {
    // Worked case: AdStart for a branelio ad gives (ShowAd, true), which is emitted. A later
    // Paused gives (Idle, true), which is emitted. An unrelated event gives (null, true), which
    // passes the filter but is then dropped as empty. After an AdStart for another provider the
    // flag is false, so a following Paused yields nothing until a fullscreen change or a matching
    // AdStart turns it back on.
    return Observable.merge(player.adEventObservable, player.fullscreenModeObservable, player.playerStateObservable)
        .scan(initialState) { (_, shouldEmit): Pair<BraneLioPresenterEvent?, Boolean>, event: Any ->
            when (event) {
                is AdEvent.AdStart -> {
                    // AdStart data is expected to be AdMetadata; the cast throws
                    // ClassCastException for any other AdBreakData.
                    val adMetadata = event.data as AdBreakData.AdBreakInfo2.AdMetadata
                    // Checking if creative and provider are not null
                    val branelioCreative = adMetadata.interactiveAdCreative
                    val branelioProvider = adMetadata.interactiveAdProvider

                    // A missing creative or provider, or any other provider name, yields (null,
                    // false), which also switches off later Idle emissions.
                    if (branelioCreative != null && branelioProvider != null) {
                        // Only "branelio" and "branelio_selector" providers start an overlay;
                        // isSelector is true only for the latter.
                        if (branelioProvider == "branelio_selector" || branelioProvider == "branelio") {
                            // Start BraneLio Ad
                            BraneLioPresenterEvent.ShowAd(
                                provider = branelioProvider,
                                creative = branelioCreative,
                                view = overlayView,
                                adMetaData = BraneLioPresenterEvent.ShowAd.AdMetaData(
                                    // Falls back to the ad end time when no slot end time is set
                                    adSlotEndTimeInStreamMs = adMetadata.adSlotEndTimeInStreamMs ?: adMetadata.adEndInStreamTimeMs,
                                    isSelector = adMetadata.interactiveAdProvider == "branelio_selector"
                                )
                            ) to true
                        } else {
                            // Not BraneLio Ad, we do pass
                            null to false
                        }
                    } else {
                        // Creative or provider missing, we do pass
                        null to false
                    }
                }
                is PlayerEvent2.Paused,
                is AdEvent.AdComplete -> BraneLioPresenterEvent.Idle to shouldEmit
                is FullScreenMode.Fullscreen -> BraneLioPresenterEvent.PlayerStateChange(
                    isFullScreen = true,
                    view = overlayView
                ) to true
                is FullScreenMode.Minimized -> BraneLioPresenterEvent.PlayerStateChange(
                    isFullScreen = false,
                    view = overlayView
                ) to true
                else -> null to shouldEmit
            }
        }
        .filter { (_, shouldEmit): Pair<BraneLioPresenterEvent?, Boolean> -> shouldEmit }
        .map { (presenterEvent, _): Pair<BraneLioPresenterEvent?, Boolean> -> presenterEvent.toMaybe() }
        .ofType(Maybe.Some::class.java)
        .map { it.value as BraneLioPresenterEvent }
}
