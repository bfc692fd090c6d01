package com.veltavo.videoplayer

/**
 * The player's integer resources, by the names the player code reads them under.
 */
object IntegerIds {
    @JvmField val defaultHideDelay = R.integer.player_default_hide_delay
    @JvmField val speedThreshold = R.integer.player_speed_threshold
}
