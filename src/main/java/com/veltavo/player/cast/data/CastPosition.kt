/*
 * Cast playback state, where only VOD carries a last position in milliseconds.
 */
package com.veltavo.player.cast.data

internal sealed class CastPosition {
    object Idle : CastPosition()
    data class VOD(val lastCastPositionMs: Long): CastPosition()
    object Ended : CastPosition()
}
