package com.veltavo.videoplayer.common.core

/**
 * Display mode of the player: full screen (or entering it), minimized, off, or waiting for the
 * full-screen dialog to show.
 */
sealed class FullScreenMode {
    object Fullscreen : FullScreenMode()
    object FullScreenEnter : FullScreenMode()
    object Minimized : FullScreenMode()
    object Off : FullScreenMode()
    object LoadingState : FullScreenMode()
}
