/*
 * Fans every presenter call out to each child presenter in list order, so several interactive-ad
 * presenters share one player, view and ad-data feed; it also keeps its own reference to the
 * attached view, cleared on detach.
 */
package com.veltavo.adtech.playeroverlays.interactiveads

import android.content.Context
import com.veltavo.ads.ssai.OverlayData
import com.veltavo.videoplayer.common.ads.AdEventSource
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import java.lang.ref.WeakReference

internal class CompositeInteractiveAdsPresenter(
    val context: WeakReference<Context>,
    private val presenters: List<InteractiveAdsPresenter>
) : InteractiveAdsPresenter {

    private var overlayView: InteractiveAdsOverlayView? = null

    override fun <V> attachPlayer(player: V) where V : PlayerEventStreams, V : AdEventSource {
        presenters.forEach { it.attachPlayer(player) }
    }

    override fun release() {
        presenters.forEach { it.release() }
    }

    override fun attachView(view: InteractiveAdsOverlayView?) {
        overlayView = view
        presenters.forEach { it.attachView(overlayView) }
    }

    override fun detachView() {
        // The reference is cleared before the children detach, so the composite drops the view
        // even if a child throws.
        overlayView = null
        presenters.forEach { it.detachView() }
    }

    override fun onAdData(data: OverlayData?) {
        presenters.forEach { it.onAdData(data) }
    }
}
