package com.veltavo.videoplayer

/**
 * The player's layouts, by the names the player code inflates them under.
 */
object LayoutIds {
    @JvmField val player = R.layout.player_layout
    @JvmField val controls = R.layout.player_controls
    @JvmField val overlay = R.layout.player_overlay
    @JvmField val compact = R.layout.player_compact
    @JvmField val adControls = R.layout.player_ad_controls
    @JvmField val playerErrorView = R.layout.player_error_view
    @JvmField val playerDebugOverlay = R.layout.player_debug_overlay
}
