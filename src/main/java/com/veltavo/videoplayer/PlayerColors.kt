package com.veltavo.videoplayer

/**
 * The player's colours, by the names the player code resolves them under.
 */
object PlayerColors {
    @JvmField val playerBackgroundColor = R.color.player_background_color
}
