package com.veltavo.videoplayer

/**
 * The alpha values (float dimens) of the player's focused and unfocused overlay buttons.
 */
object AlphaValues {
    @JvmField val FOCUSED = R.dimen.player_alpha_focused
    @JvmField val UNFOCUSED = R.dimen.player_alpha_unfocused
}
