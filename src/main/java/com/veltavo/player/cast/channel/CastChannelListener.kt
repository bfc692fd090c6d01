/*
 * Receives a message that arrived on a Cast namespace, along with the sending device when one is
 * known.
 */
package com.veltavo.player.cast.channel

import com.google.android.gms.cast.CastDevice

interface CastChannelListener {
    fun onMessage(device: CastDevice?, message: CastChannelMessage)
}
