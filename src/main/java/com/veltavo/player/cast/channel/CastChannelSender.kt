/*
 * Sends a message on the Cast namespace named inside it.
 */
package com.veltavo.player.cast.channel

interface CastChannelSender {
    fun send(message: CastChannelMessage)
}
