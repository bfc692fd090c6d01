/*
 * Relays the player's ad events to the SSAI delegate's adEventSubject while an interactive ad
 * overlay is registered, and lets some events steer playback or hide that overlay. Nothing flows
 * until subscribeToEvents is called, and dispose drops both subscriptions. The overlay id, its
 * presence flag and the hide request are each resolved once, on first use, and then reused.
 */
package com.veltavo.ads.interactive

import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.OverlayInfo
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.common.ads.event.AdEvent

import io.reactivex.disposables.CompositeDisposable

internal class InteractiveAdController(
    private val discoveryPlayer: DiscoveryVideoPlayer,
    private val extraOverlayRegistry: OverlayStateManager,
    private val adTechDelegate: SsaiAdsPlayer,
    private val overlayResetEventPublisher: EventPublisher<OverlayEvent.OverlayResetEvent>
) {
    private val disposables = CompositeDisposable()

    /**
     * Looked up on first read and cached for the controller's lifetime. It is -1 when the registry
     * has no interactive ad overlay, so an overlay registered later is never picked up.
     */
    private val interactiveAdIdLazy = lazy { extraOverlayRegistry.findOverlayIdByType(OverlayInfo.OverlayType.INTERACTIVE_AD) ?: -1 }
    private val interactiveAdId by interactiveAdIdLazy

    private val hasInteractiveAdLazy = lazy { interactiveAdId != -1 }
    private val hasInteractiveAd by hasInteractiveAdLazy

    /**
     * Built once from the cached id, so when no overlay exists it carries id -1.
     */
    private val hideRequestLazy = lazy { OverlayEvent.OverlayStateEvent(interactiveAdId, false) }
    private val hideRequest by hideRequestLazy

    /**
     * Every branch except rotation forwards the event unchanged. Any playback or overlay change is
     * made before forwarding, so listeners see the event after that change.
     */
    private fun handleAdCallbackEvent(interactiveAdCallbackEvent: AdEvent) {

        when (interactiveAdCallbackEvent) {
            is AdEvent.AdStarted -> {
                postCallbackEvent(interactiveAdCallbackEvent)
            }
            is AdEvent.AdCompleted -> {
                postCallbackEvent(interactiveAdCallbackEvent)
            }
            is AdEvent.AdSkipped -> {
                postCallbackEvent(interactiveAdCallbackEvent)
            }
            is AdEvent.AdPaused -> {
                // Paused and selector-completed resume playback while resumed pauses it.
                discoveryPlayer.resumePlayback()
                postCallbackEvent(interactiveAdCallbackEvent)
            }
            is AdEvent.AdResumed -> {
                discoveryPlayer.pausePlayback()
                postCallbackEvent(interactiveAdCallbackEvent)
            }
            is AdEvent.AdSelectorCompleted -> {
                // Seek happens before resumePlayback so the jump to the selected position is issued
                // before playback resumes.
                discoveryPlayer.seekTo(interactiveAdCallbackEvent.position)
                discoveryPlayer.resumePlayback()
                postCallbackEvent(interactiveAdCallbackEvent)
            }

            is AdEvent.AdError -> {
                postCallbackEvent(interactiveAdCallbackEvent)
            }
            is AdEvent.AdLoadError -> {
                // A failed load hides the overlay as well as reporting the error.
                hideInteractiveAd()
                postCallbackEvent(interactiveAdCallbackEvent)
            }
            is AdEvent.OnScreenRotation -> {
                // Rotation events are ignored.
            }
        }
    }

    private fun hideInteractiveAd() {
        discoveryPlayer.overlayStateSubject.publish(hideRequest)
    }

    private fun postCallbackEvent(interactiveAdCallbackEvent: AdEvent) {
        adTechDelegate.adEventSubject.publish(interactiveAdCallbackEvent)
    }

    fun subscribeToEvents() {
        discoveryPlayer.adEvents
            .filter { hasInteractiveAd }
            .subscribe(::handleAdCallbackEvent)
            .addTo(disposables)

        // This is not gated on hasInteractiveAd, so a reset publishes the hide request even when
        // there is no interactive overlay.
        overlayResetEventPublisher.observe()
            .subscribe { hideInteractiveAd() }
            .addTo(disposables)
    }


    fun dispose() {
        // clear disposes the current subscriptions but keeps the container usable, so
        // subscribeToEvents can be called again. Calling it twice with no clear in between
        // forwards every event twice.
        disposables.clear()
    }
}
