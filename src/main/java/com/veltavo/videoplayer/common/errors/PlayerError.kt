package com.veltavo.videoplayer.common.errors

/**
 * An error the player reports for a failed playback or content call.
 */
sealed class PlayerError {
    /** The content service refused the user's credentials (HTTP 401). */
    object Unauthorized : PlayerError()
}
