/*
 * Presents the content-rating overlay view by copying a player's content-rating visibility stream
 * onto it. The base presenter supplies the lifecycle handling and the disposables.
 */
package com.veltavo.contentrating

import com.veltavo.overlay.extraoverlay.BaseExtraOverlayPresenter
import com.veltavo.overlay.extraoverlay.ExtraOverlayContract
import com.veltavo.utils.addTo
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController

internal class ContentRatingOverlayPresenter(
    private val view: ExtraOverlayContract.ExtraOverlayView,
    lifecycleManager: LifecycleEventSource,
    lifecycleProvider: LifecycleObserverRegistry
) :
    BaseExtraOverlayPresenter(view, lifecycleManager, lifecycleProvider) {

    override fun getView() = view

    /**
     * Attaching a player only starts the visibility subscription.
     */
    override fun <V> attachPlayer(player: V) where V : PlayerEventStreams, V : PlayerCapability, V : PlaylistController {
        subscribeToContentRating(player)
    }

    private fun <V> subscribeToContentRating(player: V) where V : PlaylistController, V : PlayerCapability, V : PlayerEventStreams {
        // Each emitted value goes straight to the view, and the subscription is held in the base
        // presenter's disposables.
        player.contentRatingOverlayVisibility()
            .subscribe { view.setVisibility(it) }
            .addTo(disposables)
    }
}
