package com.veltavo.overlay

import android.view.View

/**
 * Keeps, per extra overlay (by its id), the visibility the player views had before that overlay
 * changed them, so the overlay view manager can put them back when another overlay takes over.
 */
class OverlayController {
    private val savedVisibilities = mutableMapOf<Int, Map<View, Int>>()

    fun restoreVisibility(viewId: Int) {
        savedVisibilities.remove(viewId)?.forEach { (view, visibility) -> view.visibility = visibility }
    }
}
