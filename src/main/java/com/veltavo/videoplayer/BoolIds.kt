package com.veltavo.videoplayer

/**
 * The player's boolean resources, by the names the player code reads them under.
 */
object BoolIds {
    @JvmField val isTablet = R.bool.player_is_tablet
    @JvmField val adTimeBarEnabled = R.bool.player_ad_time_bar_enabled
    @JvmField val keepButtonVisible = R.bool.player_keep_button_visible
}
