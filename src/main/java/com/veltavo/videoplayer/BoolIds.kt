package com.veltavo.videoplayer

/**
 * The player's boolean resources, by the names the player code reads them under.
 */
object BoolIds {
    @JvmField val isTablet = R.bool.player_is_tablet
}
