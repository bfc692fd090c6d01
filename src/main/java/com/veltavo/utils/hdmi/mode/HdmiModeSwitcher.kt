/*
 * Contract for switching a window's display mode and reporting the outcome through a callback
 * carrying one of four ModeResult values.
 */
package com.veltavo.utils.hdmi.mode

import android.view.Window

interface HdmiModeSwitcher {
    fun setMode(hdmiMode: HdmiMode, targetWindow: Window, result: (ModeResult) -> Unit)

    sealed class ModeResult {
        object UnsupportedMode : ModeResult()
        object NoModeAvailable : ModeResult()
        object ModeMismatch : ModeResult()
        object ModeMatched : ModeResult()
    }
}
