/*
 * Gives the last position for VOD, and null for Idle and Ended.
 */
package com.veltavo.player.cast.data

internal fun CastPosition.getLastCastPositionMs(): Long? =
    (this as? CastPosition.VOD)?.lastCastPositionMs
