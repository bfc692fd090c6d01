package com.veltavo.videoplayer

/**
 * The player's colour resources, by the names the player code resolves them under.
 */
object ColorIds {
    @JvmField val active = R.color.player_active
    @JvmField val inactive = R.color.player_inactive
}
