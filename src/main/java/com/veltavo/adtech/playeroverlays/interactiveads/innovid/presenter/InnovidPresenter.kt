/*
 * Implements the interactive-ads presenter contract by doing nothing with player or ad data. It
 * only holds the overlay view between attachView and detachView.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.innovid.presenter

import com.veltavo.ads.ssai.OverlayData
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsOverlayView
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsPresenter
import com.veltavo.videoplayer.common.ads.AdEventSource
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class InnovidPresenter : InteractiveAdsPresenter {

    private val disposables = CompositeDisposable()
    private val inputEvents = PublishSubject.create<Any>()
    private val outputEvents = PublishSubject.create<Any>()

    private var overlayView: InteractiveAdsOverlayView? = null

    override fun <V> attachPlayer(player: V) where V : PlayerEventStreams, V : AdEventSource {
        // no-op
    }

    override fun onAdData(data: OverlayData?) {
        // no-op
    }

    override fun attachView(view: InteractiveAdsOverlayView?) {
        this.overlayView = view
    }

    override fun detachView() {
        overlayView = null
    }

    /**
     * Completing both subjects ends their streams for any subscribers, and then the container
     * disposes its subscriptions; release leaves the view reference as it is.
     */
    override fun release() {
        inputEvents.onComplete()
        outputEvents.onComplete()
        disposables.dispose()
    }
}
