/*
 * Colour resource ids as @JvmField constants, read from Java as static fields;
 * ColorUtils.resolveColor turns one into a colour value through a context.
 */
package com.veltavo.videoplayer

/**
 * The player's colour resources, by the names the player code resolves them under.
 */
object ColorIds {
    @JvmField val active = R.color.player_active
    @JvmField val inactive = R.color.player_inactive
    @JvmField val contentPlayed = R.color.player_content_played
    @JvmField val contentBuffered = R.color.player_content_buffered
    @JvmField val contentUnplayed = R.color.player_content_unplayed
    @JvmField val contentScrubber = R.color.player_content_scrubber
    /**
     * The ad set mirrors the content set one for one, plus a marker colour.
     */
    @JvmField val adPlayed = R.color.player_ad_played
    @JvmField val adBuffered = R.color.player_ad_buffered
    @JvmField val adUnplayed = R.color.player_ad_unplayed
    @JvmField val adScrubber = R.color.player_ad_scrubber
    @JvmField val adMarker = R.color.player_ad_marker
}
