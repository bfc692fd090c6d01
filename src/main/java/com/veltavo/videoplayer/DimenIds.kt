package com.veltavo.videoplayer

/**
 * The player's dimension resources, by the names the player code reads them under.
 */
object DimenIds {
    @JvmField val timeBarPadding = R.dimen.player_time_bar_padding
}
