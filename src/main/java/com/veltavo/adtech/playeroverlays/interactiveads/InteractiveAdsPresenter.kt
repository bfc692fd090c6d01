package com.veltavo.adtech.playeroverlays.interactiveads

import com.veltavo.ads.ssai.OverlayData
import com.veltavo.videoplayer.common.ads.AdEventSource
import com.veltavo.videoplayer.common.core.PlayerEventStreams

/**
 * Presenter that interacts on business logic of ads.
 */
interface InteractiveAdsPresenter {

    /**
     * Attach player to presenter.
     */
    fun <V> attachPlayer(player: V) where V : PlayerEventStreams, V : AdEventSource

    /**
     * Release the Presenter
     */
    fun release()

    /**
     * Attach view to presenter.
     */
    fun attachView(view: InteractiveAdsOverlayView?)

    /**
     * Detach view from presenter.
     */
    fun detachView()

    /**
     * Set the AdData for current presentation
     */
    fun onAdData(data: OverlayData?)
}
