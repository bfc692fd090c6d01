package com.veltavo.contentrating

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.di.KoinHolder
import com.veltavo.overlay.extraoverlay.ExtraOverlayContract
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.overlay.Overlay

/**
 * The content rating overlay (the player's extra overlay of id CONTENT_RATING), shown while the
 * player's content rating visibility says so. Its presenter is built when the overlay is attached
 * to the player.
 */
class ContentRatingOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Overlay, ExtraOverlayContract.ExtraOverlayView, DefaultLifecycleObserver {

    private lateinit var presenter: ExtraOverlayContract

    override fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability {
        presenter = ContentRatingOverlayPresenter(this, KoinHolder.getOrStart(context).get(), LifecycleObserverRegistry)
        presenter.attachPlayer(player)
        presenter.observeLifecycle()
    }

    override fun onStop(owner: LifecycleOwner) = presenter.onStop()

    override fun setVisibility(visible: Boolean) {
        isVisible = visible
    }
}
