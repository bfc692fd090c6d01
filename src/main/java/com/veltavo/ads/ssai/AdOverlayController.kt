/*
 * Drives the ad overlay view for ad breaks. showOverlay starts a countdown ticking once a second
 * and sets the learn-more text's visibility. Visibility reports from the view decide whether ticks
 * update the countdown text, and GONE also stops the countdown. onStop stops it only when the app
 * is in the background. State is shared between calls: the player must be set before a tick
 * reaches a visible overlay, and every countdown subscription sits in one container that
 * stopCountdown clears.
 */
package com.veltavo.ads.ssai

import com.veltavo.common.datetime.DurationFormatter
import com.veltavo.common.isNotNullOrEmpty
import com.veltavo.di.KoinComponent
import com.veltavo.di.PlayerKoinModules
import com.veltavo.overlay.OverlayEvent
import com.veltavo.utils.RxUtils
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.common.core.PlayerCapability
import discovery.koin.core.Koin
import discovery.koin.core.component.inject
import discovery.koin.core.qualifier.named
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

internal class AdOverlayController(
    val view: AdOverlayPresenter.AdOverlayView,
    override val koinInstance: Koin = com.veltavo.di.KoinHolder.koinApp,
) : AdOverlayPresenter, KoinComponent {

    /**
     * Read on every countdown tick while the overlay is visible, so setPlayer must run first or
     * the lateinit access throws.
     */
    private lateinit var player: PlayerCapability

    /**
     * Written only by onVisibilityChanged and starts false, so ticks change no text until the view
     * reports VISIBLE.
     */
    private var overlayVisible: Boolean = false

    /**
     * clear() disposes the subscriptions but leaves the container usable, so a later
     * startCountdown still works.
     */
    private val disposables = CompositeDisposable()

    companion object {
        private const val COUNTDOWN_PERIOD = 1L
    }

    /**
     * Resolved lazily from the "playerSession" scope, which is created on first use and reused
     * after that.
     */
    val playerSessionEvents: EventPublisher<OverlayEvent.OverlayClearEvent> by getKoin()
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        .inject(named<OverlayEvent.OverlayClearEvent>())

    override fun setPlayer(player: PlayerCapability) {

        this.player = player
    }

    override fun showOverlay(overlayData: OverlayData) {

        when (overlayData) {

            is OverlayData.AdStartOverlayData -> {

                // When the end time is null, neither the countdown nor the learn-more text is
                // touched.
                overlayData.adEndTimeMs?.let {

                    // Each call adds one more interval subscription, and earlier ones keep running
                    // until stopCountdown clears them.
                    this.startCountdown(it)

                    this.updateLearnMore(overlayData.clickThroughUrl)
                }
            }
            is OverlayData.Dismissal -> view.hideOverlay()
        }
    }

    override fun onVisibilityChanged(visibility: Int) {

        this.view.setOverlayVisibility(visibility)

        // Any value other than these three is still passed to the view but leaves overlayVisible
        // unchanged.
        when (visibility) {

            android.view.View.VISIBLE -> this.overlayVisible = true
            android.view.View.INVISIBLE -> this.overlayVisible = false
            android.view.View.GONE -> {

                this.overlayVisible = false

                // Only GONE stops the timer; INVISIBLE keeps it ticking with text updates skipped.
                this.stopCountdown()
            }
        }
    }

    private val lifecycleTracker: LifecycleEventSource by inject()

    val lifecycleDispatcher: LifecycleObserverRegistry by getKoin()
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        .inject()

    override fun attachView() {

        // The cast throws ClassCastException if the view does not implement LifecycleObserver.
        this.lifecycleDispatcher.addObserver(this.view as androidx.lifecycle.LifecycleObserver)
    }

    override fun onStop() {

        if (this.lifecycleTracker.isInBackground()) {

            this.stopCountdown()
        }
    }

    override fun dismissOverlay() {

        // Does not hide the view here; whatever listens for the clear event in the session scope
        // handles it.
        this.playerSessionEvents.publish(OverlayEvent.OverlayClearEvent)
    }

    override fun stopCountdown() = this.disposables.clear()

    /**
     * The text is shown only for a non-null, non-empty URL.
     */
    fun updateLearnMore(clickThroughUrl: String?) = this.view.setLearnMoreTextVisibility(clickThroughUrl.isNotNullOrEmpty())

    fun startCountdown(adEndTimeMs: Long) {

        // interval first emits after one second, so startWith adds an immediate tick and the text
        // appears at once. Ticks move to the main thread because they update the view.
        val disposable = Observable.interval(COUNTDOWN_PERIOD, TimeUnit.SECONDS)

            .startWith(1L)

            .observeOn(AndroidSchedulers.mainThread())

            .subscribe {

                this.updateCountdown(adEndTimeMs, it)
            }

        RxUtils.addTo(disposable, this.disposables)
    }

    /**
     * The tick value is ignored, and the remaining time is recomputed from the player each time.
     * For example, an end of 30000 and a playback time of 12500 give 17500. abs turns a position
     * past the end into a positive gap, so 31000 also formats as 1000.
     */
    private fun updateCountdown(

        adEndTimeMs: Long,

        tick: Long?,
    ) {

        if (this.overlayVisible) {

            this.view.setCountDownText(

                DurationFormatter.formatDuration(

                    kotlin.math.abs(adEndTimeMs - this.player.getPlaybackTime()),
                ),
            )
        }
    }
}
