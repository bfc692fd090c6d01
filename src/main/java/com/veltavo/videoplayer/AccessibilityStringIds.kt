/*
 * String resource ids as @JvmField constants, so Java reads them as plain static fields.
 */
package com.veltavo.videoplayer

/**
 * The string resources the player uses for accessibility labels.
 */
object AccessibilityStringIds {
    /**
     * These are ids, not texts; ResourcesWrapper.getString resolves one, with format arguments
     * where the string takes them.
     */
    @JvmField val AUDIO_ACCESSIBILITY_LABEL = R.string.audio_accessibility_label
    @JvmField val CAPTION_ACCESSIBILITY_LABEL = R.string.caption_accessibility_label
    @JvmField val errorFormatter = R.string.player_error_code_format
    @JvmField val castErrorText = R.string.player_error_cast_button
    @JvmField val buttonText = R.string.player_error_retry
    @JvmField val supportUrl = R.string.player_error_support
    @JvmField val SEASON_EPISODE = R.string.player_season_episode
    @JvmField val SPEED_FORMAT = R.string.player_speed_format
}
