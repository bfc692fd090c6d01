package com.veltavo.videoplayer.common.core

/**
 * Picture-in-picture state as overlays see it: ENABLED while the player runs in PiP.
 */
enum class OverlayState {
    UNSPECIFIED,
    ENABLED,
    DISABLED
}
