package com.veltavo.videoplayer

/**
 * The string resources the player uses for accessibility labels.
 */
object AccessibilityStringIds {
    @JvmField val AUDIO_ACCESSIBILITY_LABEL = R.string.audio_accessibility_label
    @JvmField val CAPTION_ACCESSIBILITY_LABEL = R.string.caption_accessibility_label
}
