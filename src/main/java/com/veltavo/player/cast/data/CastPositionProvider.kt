package com.veltavo.player.cast.data

/**
 * Gives the playback position in content time (ads excluded), from the cast receiver while one
 * is playing unless the caller asks for the local player's position.
 */
interface CastPositionProvider {
    fun getPlayerPositionInContentTimeMs(ignorePositionFromCast: Boolean = false): Long
}
