package com.veltavo.videoplayer

/**
 * The player's drawables, by the names the player code sets them under.
 */
object DrawableIds {
    @JvmField val VOLUME_ON = R.drawable.player_volume_on
    @JvmField val VOLUME_OFF = R.drawable.player_volume_off
}
