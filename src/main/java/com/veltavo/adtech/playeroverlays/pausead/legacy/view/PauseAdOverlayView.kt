/*
 * Shows the pause-ad image over the player. The view is both the player's pause-ad host and its
 * presenter's view. Attaching hands the presenter this view and then the player, overlay data is
 * passed on untyped, and the presenter draws through setBitmap.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.veltavo.ads.pausead.PauseAdHost
import com.veltavo.adtech.playeroverlays.pausead.legacy.presenter.PauseAdPresenter
import com.veltavo.adtech.playeroverlays.pausead.legacy.presenter.PauseAdPresenterImpl
import com.veltavo.videoplayer.common.ads.AdLoadEventSource
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import java.lang.ref.WeakReference

/**
 * The player's pause-ad overlay: shows the creative image its presenter loads for the player.
 */
class PauseAdOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs), PauseAdHost, PauseAdPresenter.PauseAdView {

    /**
     * Created together with the view, and holds the context only weakly.
     */
    private val presenter: PauseAdPresenter = PauseAdPresenterImpl(WeakReference(context))

    override fun <V> attachToPlayer(player: V) where V : PlayerEventStreams, V : AdLoadEventSource {
        presenter.setView(this)
        presenter.attachPlayer(player)
    }

    override fun showOverlay(overlayData: Any?) {
        presenter.setData(overlayData)
    }

    /**
     * Callback the presenter uses to put the loaded creative on screen.
     */
    override fun setBitmap(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }
}
