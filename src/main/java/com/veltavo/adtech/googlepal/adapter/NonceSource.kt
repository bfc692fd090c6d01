package com.veltavo.adtech.googlepal.adapter

/**
 * Playback signals for the loaded PAL nonce: paused, resumed and ended (destroy).
 */
interface NonceSource {
    fun pause()

    fun resume()

    fun destroy()
}
