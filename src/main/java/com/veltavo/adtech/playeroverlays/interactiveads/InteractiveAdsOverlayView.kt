/*
 * Hosts interactive-ad creatives over the player. When the player attaches, a lazily built
 * composite presenter receives the view and the player, then each ad data item the player shows.
 * The two hide methods only change visibility and leave the presenter attached.
 */
package com.veltavo.adtech.playeroverlays.interactiveads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.veltavo.ads.interactive.InteractiveAdHost
import com.veltavo.ads.ssai.OverlayData
import com.veltavo.adtech.playeroverlays.PlayerOverlayHolder
import com.veltavo.adtech.playeroverlays.eventstream.adapter.EventStreamClickAdapter
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter.BraneLioAdapterImpl
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter.BraneLioPresenter
import com.veltavo.adtech.playeroverlays.interactiveads.innovid.presenter.InnovidPresenter
import com.veltavo.videoplayer.common.ads.AdEventSource
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import java.lang.ref.WeakReference

/**
 * The player overlay the interactive-ad creative is drawn in. As the player's interactive-ad
 * overlay it hands itself and the player to the BrightLine and Innovid presenters (none when
 * interactive ads are off), and stands aside once the ad lets playback go on again.
 */
class InteractiveAdsOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), InteractiveAdHost {

    /**
     * Built on first use, so the holder's provider is read when the player attaches or data
     * arrives, not when the view is inflated.
     */
    private val presenter: InteractiveAdsPresenter by lazy {
        val provider = PlayerOverlayHolder.provider
        CompositeInteractiveAdsPresenter(
            WeakReference(context),
            if (provider?.isInteractiveAdsEnabled() == true) {
                // BrightLine gets the application context, which outlives this view. It also gets
                // a click adapter fed with the event stream's player callback, which may be null.
                listOf(
                    BraneLioPresenter(
                        BraneLioAdapterImpl(
                            context.applicationContext,
                            EventStreamClickAdapter(provider.getEventStreamConfig()?.playerCallback)
                        )
                    ),
                    InnovidPresenter()
                )
            } else {
                // A null provider counts as disabled and gives a composite with no presenters.
                emptyList()
            }
        )
    }

    override fun <V> attachToPlayer(player: V) where V : PlayerEventStreams, V : AdEventSource {
        presenter.attachView(this)
        presenter.attachPlayer(player)
    }

    override fun showOverlay(overlayData: Any?) {
        // Data of any type other than OverlayData reaches the presenter as null.
        presenter.onAdData(overlayData as? OverlayData)
    }

    fun onAdResumed() {
        visibility = GONE
    }

    fun onAdSelectorCompleted() {
        visibility = GONE
    }
}
