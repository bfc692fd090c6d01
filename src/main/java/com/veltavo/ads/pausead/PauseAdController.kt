/*
 * Shows a pause ad overlay when an ad load completes while the player's state snapshot is Ended
 * and no other overlay is current, and forwards load errors to the delegate's adBreakSubject. The
 * overlay is hidden when overlay events arrive or controls become visible, but only if it is the
 * current overlay; a reset hides it unconditionally. The overlay id is looked up again on every
 * access, so an overlay registered after subscribing is still found.
 */
package com.veltavo.ads.pausead

import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.OverlayInfo
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2

import io.reactivex.disposables.CompositeDisposable

internal class PauseAdController(
    private val discoveryPlayer: DiscoveryVideoPlayer,
    private val extraOverlayRegistry: OverlayStateManager,
    private val adTechDelegate: SsaiAdsPlayer,
    private val overlayResetEventPublisher: EventPublisher<OverlayEvent.OverlayResetEvent>
    ) {

    private val disposables = CompositeDisposable()

    private fun handlePauseAdCallback(pauseAdCallbackEvent: AdLoadEvent) {

        when (pauseAdCallbackEvent) {
            is AdLoadEvent.AdLoadCompleted -> {
                showPauseAdIfNoOverlay()
            }

            is AdLoadEvent.AdLoadError -> {
                postErrorEvent(pauseAdCallbackEvent)
            }
        }

    }

    /**
     * The pause ad only appears when the registry reports no current overlay, so it never replaces
     * another overlay.
     */
    private fun showPauseAdIfNoOverlay() {
        val currentOverlay = extraOverlayRegistry.currentOverlay
        if (currentOverlay == null) {
            showPauseAd()
        }
    }

    private fun postErrorEvent(errorEvent: AdLoadEvent) {
        adTechDelegate.adBreakSubject.publish(errorEvent)
    }

    /**
     * Controls are hidden first. Both booleanSubject and adPlayingSubject receive true here, and
     * hidePauseAd sends false to each.
     */
    private fun showPauseAd() {
        discoveryPlayer.hideControls()
        discoveryPlayer.overlayStateSubject.publish(showPauseOverlayRequest)
        discoveryPlayer.booleanSubject.publish(true)
        adTechDelegate.adPlayingSubject.publish(true)
    }


    /**
     * A fresh registry lookup runs on each read, giving -1 when no pause ad overlay exists.
     */
    private val pauseAdOverlayId: Int
        get() = extraOverlayRegistry.findOverlayIdByType(OverlayInfo.OverlayType.PAUSE_AD) ?: -1

    private val hidePauseOverlayRequest: OverlayEvent.OverlayStateEvent
        get() = OverlayEvent.OverlayStateEvent(pauseAdOverlayId, false)

    private val showPauseOverlayRequest: OverlayEvent.OverlayStateEvent
        get() = OverlayEvent.OverlayStateEvent(pauseAdOverlayId, true)

    private val hasPauseAdOverlay: Boolean get() = pauseAdOverlayId != -1

    /**
     * Whether the ad is showing is judged from the registry's current overlay type, not from the
     * flags published here.
     */
    private val isPauseAdShowing
        get() = (extraOverlayRegistry.currentOverlay?.overlayType == OverlayInfo.OverlayType.PAUSE_AD)

    private fun hidePauseAd() {
        discoveryPlayer.run {
            overlayStateSubject.publish(hidePauseOverlayRequest)
            booleanSubject.publish(false)
        }
        adTechDelegate.adPlayingSubject.publish(false)
    }


    fun subscribeToEvents() {

        discoveryPlayer.loadEvents
            .filter { hasPauseAdOverlay }
            .filter { discoveryPlayer.playerStateSnapshot is PlayerEvent2.Ended }
            .subscribe(::handlePauseAdCallback)
            .addTo(disposables)

        // Any overlay event counts as user interaction.
        discoveryPlayer.overlayEvents
            .filter { hasPauseAdOverlay }
            .subscribe {
                onUserInteraction()
            }
            .addTo(disposables)

        discoveryPlayer.playingStateObservable
            .filter { hasPauseAdOverlay }
            .subscribe {
                onControlsVisibility(it)
            }
            .addTo(disposables)

        // This is not gated on hasPauseAdOverlay, so a reset publishes a hide request with id -1
        // when no overlay exists.
        overlayResetEventPublisher.observe()
            .subscribe { resetPauseAd() }
            .addTo(disposables)
    }

    private fun resetPauseAd() {
        hidePauseAd()
    }

    private fun onControlsVisibility(isControlsVisible: Boolean) {
        // For example, if the pause ad is current and true arrives, the ad is hidden; if false
        // arrives, nothing changes.
        if (isPauseAdShowing && isControlsVisible) {
            hidePauseAd()
        }
    }

    fun onUserInteraction() {
        if (isPauseAdShowing) {
            hidePauseAd()
        }
    }

    fun dispose() {
        // clear keeps the container reusable, so subscribeToEvents can be called again later.
        disposables.clear()
    }
}
