package com.veltavo.exoplayer

import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.common.core.SeekRequest

/**
 * Routes the player's seeks to a plugin once one has registered as the seek handler; until then
 * the player seeks by itself.
 */
class SeekMediator {
    val seekRequestRelay = EventPublisher<SeekRequest>()

    @Volatile
    private var seekHandlerRegistered = false

    fun registerSeekHandler() {
        seekHandlerRegistered = true
    }

    fun shouldHandleSeek(): Boolean = seekHandlerRegistered

    fun handleSeekRequest(seekRequest: SeekRequest) = seekRequestRelay.publish(seekRequest)
}
