/*
 * Pairs a Cast channel namespace with the text of a message on it.
 */
package com.veltavo.player.cast.channel

data class CastChannelMessage(
    val namespace: String,
    val message: String
)
