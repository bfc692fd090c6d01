/*
 * Declares an overlay that hooks into players exposing event streams and ad load events. Its
 * default attach narrows any attached player to DiscoveryVideoPlayer before delegating to
 * attachToPlayer.
 */
package com.veltavo.ads.pausead

import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.common.ads.AdLoadEventSource
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.overlay.Overlay

interface PauseAdHost : Overlay {

    fun <V> attachToPlayer(player: V) where V : PlayerEventStreams, V : AdLoadEventSource

    // Any supported player is expected to be the concrete discovery player.
    override fun <V> attach(player: V)
            where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability {
        // An attached player of any other type makes this cast throw ClassCastException.
        this.attachToPlayer(player as DiscoveryVideoPlayer)
    }
}
