package com.veltavo.ads.ssai

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.overlay.Overlay
import com.veltavo.videoplayer.common.core.PlaylistController

/**
 * The player's server-side (SSAI) ad overlay (the SERVER_SIDE_AD extra overlay): the ad label, the
 * countdown to the ad's end and, when the ad has a click-through, "learn more", which clicks the ad.
 * Its [AdOverlayController] shows what the ad playback controller hands it.
 */
internal class SsaiAdOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Overlay, AdOverlayPresenter.AdOverlayView, DefaultLifecycleObserver {

    private var presenter: AdOverlayPresenter? = null

    private val container: View? get() = findViewById(PlayerLayoutIds.adOverlayContainer)

    override fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability {
        presenter = AdOverlayController(this).apply {
            setPlayer(player)
            attachView()
        }
        findViewById<View>(PlayerLayoutIds.adLearnMoreView)?.setOnClickListener { presenter?.dismissOverlay() }
    }

    override fun showOverlay(overlayData: Any?) {
        (overlayData as? OverlayData)?.let { presenter?.showOverlay(it) }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this) presenter?.onVisibilityChanged(visibility)
    }

    override fun onStop(owner: LifecycleOwner) {
        presenter?.onStop()
    }

    override fun setOverlayVisibility(visibility: Int) {
        container?.visibility = visibility
    }

    /** Hides the overlay itself (its container goes with it), so the next ad's start shows it again. */
    override fun hideOverlay() {
        visibility = View.GONE
    }

    override fun setCountDownText(timeLeft: String) {
        findViewById<TextView>(PlayerLayoutIds.adCountdownView)?.text = timeLeft
    }

    override fun setLearnMoreTextVisibility(visible: Boolean) {
        findViewById<View>(PlayerLayoutIds.adLearnMoreView)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
