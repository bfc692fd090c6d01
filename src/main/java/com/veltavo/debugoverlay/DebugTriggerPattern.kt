package com.veltavo.debugoverlay

/**
 * One step of the gesture or key sequence that turns the debug overlay on and off.
 */
sealed class DebugTriggerPattern {
    /** Tap the player this many times. */
    data class TouchCountPattern(val touchCount: Int) : DebugTriggerPattern()

    /** Press the remote key, holding it longer than [duration] seconds when that is not zero. */
    data class DurationPattern(val keyCode: Int, val duration: Float) : DebugTriggerPattern()
}
