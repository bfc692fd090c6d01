/*
 * Keeps a map of overlays keyed by index and tracks which one is currently enabled, plus a
 * picture-in-picture flag. Overlays are registered with putOverlay, then enable and disable state
 * events move currentOverlay. clear() empties the registry but leaves the PiP flag as it is.
 */
package com.veltavo.overlay.extraoverlay

import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.OverlayInfo

class OverlayStateManager {

    private val overlays = mutableMapOf<Int, OverlayInfo>()

    var currentOverlay: OverlayInfo? = null
        private set

    var isPipMode = false
        private set

    /**
     * Returns null both when no overlay has this type and when more than one does, because
     * singleOrNull refuses to choose.
     */
    fun findOverlayIdByType(type: OverlayInfo.OverlayType): Int? = overlays.filterValues { it.overlayType == type }.keys.singleOrNull()

    fun putOverlay(index: Int, overlayInfo: OverlayInfo) {
        overlays[index] = overlayInfo
    }

    fun clear() {
        overlays.clear()
        currentOverlay = null
    }

    fun setPipModeEnabled(isPipModeEnabled: Boolean) {
        isPipMode = isPipModeEnabled
    }

    /**
     * Enabling an index that was never registered sets currentOverlay to null.
     */
    fun onOverlayStateEvent(stateEvent: OverlayEvent.OverlayStateEvent) {
        if (stateEvent.enable) {
            currentOverlay = overlays[stateEvent.index]
        } else if (overlays[stateEvent.index] == currentOverlay) {
            currentOverlay = null
        }
    }

    companion object
}
