package com.veltavo.debugoverlay

/**
 * The debug overlay's state as the view manager publishes it: shown or hidden, or a new block of
 * debug text.
 */
internal sealed class DebugOverlayConfig {
    data class DebugVisibilityState(val visible: Boolean) : DebugOverlayConfig()

    data class DebugInfoState(val debugInfo: String) : DebugOverlayConfig()
}
