/*
 * Re-exports the player view's styleable array and the attribute indexes into it, so code reading
 * a TypedArray obtained with that array can look up each attribute by these names.
 */
package com.veltavo.videoplayer

/**
 * The player view's styleable attributes, by the names the player code reads them under.
 */
object StyleableIds {
    /**
     * This is the array to pass when obtaining styled attributes; each index below is valid only
     * in a TypedArray obtained with this exact array.
     */
    @JvmField val DiscoveryMediaPlayerView: IntArray = R.styleable.DiscoveryMediaPlayerView
    /**
     * These are positions, not values: an attribute's value comes from the TypedArray at this
     * index, and the caller's default applies when the attribute is unset.
     */
    @JvmField val hideDelay = R.styleable.DiscoveryMediaPlayerView_player_hideDelay
    @JvmField val timeout = R.styleable.DiscoveryMediaPlayerView_player_timeout
    @JvmField val playerLayout = R.styleable.DiscoveryMediaPlayerView_player_playerLayout
    @JvmField val overlayLayout = R.styleable.DiscoveryMediaPlayerView_player_overlayLayout
    @JvmField val compactLayout = R.styleable.DiscoveryMediaPlayerView_player_compactLayout
    @JvmField val castEnabled = R.styleable.DiscoveryMediaPlayerView_player_castEnabled
    @JvmField val fullscreenEnabled = R.styleable.DiscoveryMediaPlayerView_player_fullscreenEnabled
    @JvmField val qualityMenuEnabled = R.styleable.DiscoveryMediaPlayerView_player_qualityMenuEnabled
    @JvmField val castButtonEnabled = R.styleable.DiscoveryMediaPlayerView_player_castButtonEnabled
    @JvmField val pipEnabled = R.styleable.DiscoveryMediaPlayerView_player_pipEnabled
    @JvmField val resourceIds = R.styleable.DiscoveryMediaPlayerView_player_resourceIds
    @JvmField val liveEnabled = R.styleable.DiscoveryMediaPlayerView_player_liveEnabled
    @JvmField val seekEnabled = R.styleable.DiscoveryMediaPlayerView_player_seekEnabled
    @JvmField val cornerRadius = R.styleable.DiscoveryMediaPlayerView_player_cornerRadius
    @JvmField val ratingEnabled = R.styleable.DiscoveryMediaPlayerView_player_ratingEnabled
    @JvmField val controlsEnabled = R.styleable.DiscoveryMediaPlayerView_player_controlsEnabled
    @JvmField val subtitlesEnabled = R.styleable.DiscoveryMediaPlayerView_player_subtitlesEnabled
    @JvmField val retryCount = R.styleable.DiscoveryMediaPlayerView_player_retryCount
}
