/*
 * Clears a given OverlayStateManager, and does nothing when the instance is null.
 */
package com.veltavo.di

import com.veltavo.overlay.extraoverlay.OverlayStateManager

object ExtraOverlayReleaser : (OverlayStateManager?) -> Unit {
    override fun invoke(instanceObject: OverlayStateManager?) {
        instanceObject?.clear()
    }
}
