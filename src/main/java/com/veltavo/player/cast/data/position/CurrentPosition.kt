package com.veltavo.player.cast.data.position

import com.veltavo.videoplayer.DiscoveryVideoPlayer

/**
 * The playhead in content time: the receiver's position while casting, else the local player's.
 */
fun DiscoveryVideoPlayer.currentPositionMs(): Long = getContentPosition(true)
