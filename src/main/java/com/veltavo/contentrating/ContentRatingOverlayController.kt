/*
 * Drives a content-rating overlay from player events. Stalls and ad-roll ends can show it, while
 * cast end, reset events and a timer hide it. Showing and hiding both publish an overlay state for
 * the rating's id along with an auto-play flag. The overlayDismissed and suppressedByAd flags are
 * shared across all the subscriptions, and nothing runs until subscribeToPlayer is called.
 */
package com.veltavo.contentrating

import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.OverlayInfo
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

internal class ContentRatingOverlayController(
    private val discoveryPlayer: DiscoveryVideoPlayer,
    private val extraOverlayRegistry: OverlayStateManager,
    private val overlayResetEventPublisher: EventPublisher<OverlayEvent.OverlayResetEvent>
) {

    /**
     * The delay before the rating will be auto-dismissed, in seconds.
     */
    private val dismissTimeoutSeconds = discoveryPlayer.playerView.timeoutMs / 1000L

    /**
     * Last media id seen; the shown-flag is cleared only when this id changes.
     */
    private var currentMediaId: String? = null
    /**
     * Set once the overlay is shown; while it is true, stalls do not show the overlay again.
     */
    private var overlayDismissed = false
    /**
     * Set by an empty ad event, so that the next ad-roll end clears it instead of showing the
     * overlay.
     */
    private var suppressedByAd = false

    private val disposables = CompositeDisposable()

    /**
     * -1 when no content-rating overlay is registered, which is what hasContentRating checks.
     */
    internal val contentRatingId: Int
        get() = extraOverlayRegistry.findOverlayIdByType(OverlayInfo.OverlayType.CONTENT_RATING) ?: -1

    internal val hasContentRating: Boolean
        get() = contentRatingId != -1

    internal val isRatingOverlayActive: Boolean
        get() = extraOverlayRegistry.currentOverlay?.index == contentRatingId

    /**
     * Never shows in picture-in-picture; after an ad break it shows even if another overlay is
     * current.
     */
    fun showOverlayIfAllowed(isAfterAdBreak: Boolean) {
        if (!extraOverlayRegistry.isPipMode && (extraOverlayRegistry.currentOverlay == null || isAfterAdBreak)) {
            showOverlay()
        }
    }

    fun onMediaItemChanged(mediaItem: MediaItem) {
        if (currentMediaId != mediaItem.mediaId) {
            overlayDismissed = false
            currentMediaId = mediaItem.mediaId
        }
    }

    fun hideOverlay() {
        discoveryPlayer.overlayStateSubject.publish(createHiddenState())
        discoveryPlayer.autoPlaySubject.publish(false)
    }

    /**
     * Marking the overlay shown before publishing keeps later stalls from showing it again for
     * this item.
     */
    fun showOverlay() {
        overlayDismissed = true
        discoveryPlayer.overlayStateSubject.publish(createVisibleState())
        discoveryPlayer.autoPlaySubject.publish(true)
        scheduleAutoDismiss()
    }

    fun dispose() = disposables.clear()

    fun resetOverlay() = hideOverlay()

    /**
     * After the timeout, hides only if the rating is still the current overlay, so a different
     * overlay is left alone.
     */
    private fun scheduleAutoDismiss() {
        Observable.timer(dismissTimeoutSeconds, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isRatingOverlayActive }
            .subscribe { hideOverlay() }
            .addTo(disposables)
    }

    private fun createHiddenState(): OverlayEvent.OverlayStateEvent = OverlayEvent.OverlayStateEvent(contentRatingId, false)

    private fun createVisibleState(): OverlayEvent.OverlayStateEvent = OverlayEvent.OverlayStateEvent(contentRatingId, true)

    fun subscribeToPlayer() {
        // Every media item change is passed on, whether or not fullscreen was toggled.
        discoveryPlayer.mediaItems
            .subscribe { onMediaItemChanged(it) }
            .addTo(disposables)

        // A stall shows the overlay at most once per media item, unless an empty ad event clears
        // the flag.
        discoveryPlayer.observeStall()
            .filter { hasContentRating }
            .filter { !overlayDismissed }
            .subscribe { showOverlayIfAllowed(false) }
            .addTo(disposables)

        discoveryPlayer.observeCastEnd()
            .filter { hasContentRating }
            .filter { isRatingOverlayActive }
            .subscribe { hideOverlay() }
            .addTo(disposables)

        // For example, EmptyAdEvent followed by AdRollEnd leaves the overlay hidden and clears the
        // flag, while AdRollEnd alone shows it.
        discoveryPlayer.adEventObservable
            .filter { hasContentRating }
            .subscribe {
                if (it is AdEvent.EmptyAdEvent) {
                    suppressedByAd = true
                    overlayDismissed = false
                } else if (it is AdEvent.AdRollEnd) {
                    if (!suppressedByAd) {
                        showOverlayIfAllowed(true)
                    } else {
                        suppressedByAd = false
                    }
                }
            }
            .addTo(disposables)

        overlayResetEventPublisher.observe()
            .subscribe {
                resetOverlay()
            }
            .addTo(disposables)
    }
}
