/*
 * Contract for an extra overlay presenter: attach a player, manage subscriptions and the
 * lifecycle, and control the view's visibility.
 */
package com.veltavo.overlay.extraoverlay

import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController

interface ExtraOverlayContract {
    /**
     * The player passed in must provide event streams, playlist control and capability queries all
     * at once.
     */
    fun <T> attachPlayer(player: T)
            where T : PlayerEventStreams, T : PlaylistController, T : PlayerCapability

    fun clearSubscriptions()

    fun observeLifecycle()

    fun onStop()

    interface ExtraOverlayView {
        fun setVisibility(visible: Boolean)
    }
}
