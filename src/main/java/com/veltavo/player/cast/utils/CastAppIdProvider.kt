package com.veltavo.player.cast.utils

/**
 * Gives the id of the receiver application the cast button looks for.
 */
fun interface CastAppIdProvider {
    fun appId(): String
}
