/*
 * Connects a BraneLioAdapter to a player and an overlay view. attachPlayer subscribes only while a
 * view is set, so attachView has to come first. It feeds mapped presenter events into the adapter,
 * and it relays each ad event from the adapter to the view and then to the player's adEvents.
 * Subscriptions live in one CompositeDisposable that is cleared on reattach and disposed by
 * release, together with the adapter.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter

import com.veltavo.ads.ssai.OverlayData
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.common.models.branelio.BraneLioError
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsOverlayView
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsPresenter
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter.BraneLioAdapter
import com.veltavo.utils.RxUtils
import com.veltavo.videoplayer.common.ads.AdEventSource
import com.veltavo.videoplayer.common.ads.event.AdEvent
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import io.reactivex.disposables.CompositeDisposable

class BraneLioPresenter(
    private val braneLioAdapter: BraneLioAdapter,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default()
) : InteractiveAdsPresenter {

    /**
     * The field is read again inside each ad event, so after detachView the view callbacks stop
     * while events still reach the player.
     */
    private var overlayView: InteractiveAdsOverlayView? = null
    private val disposables = CompositeDisposable()

    /**
     * These events are pushed into the adapter's presenter-event subject by attachPlayer.
     */
    sealed class BraneLioPresenterEvent {
        data class PlayerStateChange(val isFullScreen: Boolean, val view: InteractiveAdsOverlayView) : BraneLioPresenterEvent()
        object Idle : BraneLioPresenterEvent()
        data class ShowAd(
            val provider: String,
            val creative: String,
            val view: InteractiveAdsOverlayView,
            val adMetaData: AdMetaData
        ) : BraneLioPresenterEvent() {
            data class AdMetaData(
                val adSlotEndTimeInStreamMs: Long,
                val isSelector: Boolean
            )
        }
    }

    override fun <V> attachPlayer(player: V) where V : PlayerEventStreams, V : AdEventSource {
        // clear disposes earlier subscriptions but keeps the container usable, so attaching again
        // replaces the subscriptions instead of adding to them.
        disposables.clear()

        overlayView?.let { view ->

            val presenterEventsDisposable = mapPresenterEvents(player, view).subscribe { presenterEvent ->
                braneLioAdapter.getPresenterEvents().onNext(presenterEvent)
            }
            RxUtils.addTo(presenterEventsDisposable, disposables)

            // Only this chain is moved to the main scheduler. Each event, whatever its type, is
            // forwarded to the player after the view handling.
            braneLioAdapter.getAdEvents()
                .observeOn(schedulerProvider.main())
                .subscribe { event ->
                    when (event) {
                        is AdEvent.AdResumed -> {
                            overlayView?.onAdResumed()
                        }

                        is AdEvent.AdSelectorCompleted -> overlayView?.onAdSelectorCompleted()
                        is AdEvent.AdError -> {
                            if (event.exception is BraneLioError.BraneLioAdLoadError) {
                                // A BraneLio ad load error also ends the selector
                                overlayView?.onAdSelectorCompleted()
                            }
                        }

                        else -> {}
                    }

                    (player as AdEventSource).adEvents.onNext(event)
                }.addTo(disposables)
        }
    }

    override fun release() {
        // A disposed CompositeDisposable disposes anything added later, so an attachPlayer after
        // release keeps no subscriptions.
        disposables.dispose()
        braneLioAdapter.release()
        overlayView = null
    }

    override fun attachView(overlayView: InteractiveAdsOverlayView?) {
       this.overlayView = overlayView
    }

    /**
     * Only the view reference is dropped; the subscriptions keep running.
     */
    override fun detachView() {
        overlayView = null
    }

    /**
     * Overlay data is ignored by this presenter.
     */
    override fun onAdData(data: OverlayData?) {
        return
    }
}
