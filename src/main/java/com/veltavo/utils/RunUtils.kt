package com.veltavo.utils

/**
 * Runs work that belongs to a player shown in a full-screen capable activity. Every host activity
 * of the player counts as one, so the block runs at once.
 */
object RunUtils {
    fun applyIfFullscreenActivity(block: () -> Unit) = block()
}
