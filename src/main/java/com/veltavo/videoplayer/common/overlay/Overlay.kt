/*
 * Overlay contract: attach to a player offering event streams, playlist control and capabilities
 * at once.
 */
package com.veltavo.videoplayer.common.overlay

import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController

interface Overlay {
    fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability

    /**
     * Default ignores the data.
     */
    open fun showOverlay(overlayData: Any?) {
    }
}
