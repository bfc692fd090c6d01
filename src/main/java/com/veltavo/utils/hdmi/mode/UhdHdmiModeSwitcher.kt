/*
 * Switches the window toward a mode at least as large as the requested HdmiMode using uhdHelper.
 * setMode answers ModeMatched at once if the current mode already qualifies, and UnsupportedMode
 * if no listed mode qualifies. Otherwise it first registers a listener through r and then calls s
 * with the chosen mode's a() value, and handleModeResult checks that value against the current
 * mode.
 */
package com.veltavo.utils.hdmi.mode

import android.content.Context
import android.view.Window
import com.amazon.firetvuhdhelper.a
import com.amazon.firetvuhdhelper.b
import com.veltavo.utils.log.DiscoLog

/**
 * HDMI mode switching functionality for UHD displays.
 *
 * @see HdmiModeSwitcher
 * @see b
 */
class UhdHdmiModeSwitcher(
    context: Context,
    private val uhdHelper: b = b(context),
) : HdmiModeSwitcher {

    override fun setMode(hdmiMode: HdmiMode, targetWindow: Window, result: (HdmiModeSwitcher.ModeResult) -> Unit) {
        if (isCurrentMode(hdmiMode)) {
            result(HdmiModeSwitcher.ModeResult.ModeMatched)
        } else {
            val supportedMode = findSupportedMode(hdmiMode)
            if (supportedMode == null) {
                result(HdmiModeSwitcher.ModeResult.UnsupportedMode)
            } else {
                DiscoLog.logDebug("setting HDMI displayMode $supportedMode")
                requestMode(supportedMode.a(), result)
                uhdHelper.s(targetWindow, supportedMode.a(), false)
            }
        }
    }

    /**
     * Returns the first listed mode that matches, or null when n() yields null or nothing matches;
     * every mode examined up to the match is logged.
     */
    private fun findSupportedMode(hdmiMode: HdmiMode): a.b? {
        return uhdHelper
            .n()
            ?.firstOrNull {
                DiscoLog.logDebug("supported HDMI mode $it")
                it.matchesMode(hdmiMode)
            }
    }

    private fun isCurrentMode(hdmiMode: HdmiMode): Boolean {
        val mode = uhdHelper.m() ?: return false
        return mode.matchesMode(hdmiMode)
    }

    /**
     * Both sides must reach the target: for UhdMode a mode with c() 3840 and b() 2160 matches,
     * while one with c() 1920 does not.
     */
    private fun a.b.matchesMode(hdmiMode: HdmiMode): Boolean {
        return this.c() >= hdmiMode.width && this.b() >= hdmiMode.height
    }

    private fun requestMode(modeId: Int, result: (HdmiModeSwitcher.ModeResult) -> Unit) {
        uhdHelper.r { displayManagerResultMode ->
            handleModeResult(result, modeId, displayManagerResultMode)
        }
    }

    /**
     * Both null gives NoModeAvailable, and a current mode whose a() differs from modeId gives
     * ModeMismatch. Anything else gives ModeMatched, including a null current mode with a non-null
     * reported mode, since only the reported mode's nullness is checked.
     */
    private fun handleModeResult(
        result: (HdmiModeSwitcher.ModeResult) -> Unit,
        modeId: Int,
        displayManagerResultMode: a.b?,
    ) {
        val currentMode = uhdHelper.m()
        if (displayManagerResultMode == null && currentMode == null) {
            result(HdmiModeSwitcher.ModeResult.NoModeAvailable)
        } else if (currentMode != null && currentMode.a() != modeId) {
            result(HdmiModeSwitcher.ModeResult.ModeMismatch)
        } else {
            result(HdmiModeSwitcher.ModeResult.ModeMatched)
        }
    }
}
