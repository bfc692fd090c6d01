package com.veltavo.playerview.controls.visibility

import android.view.View

/**
 * Shows and hides one set of the player's control views together. setViews replaces the set;
 * resume shows it again after an overlay hid it; release forgets the views.
 */
open class ControlsVisibilityController {
    protected var controlledViews: List<View> = emptyList()

    fun setViews(views: List<View>) {
        controlledViews = views
    }

    fun resume() {
        controlledViews.forEach { it.visibility = View.VISIBLE }
    }

    fun release() {
        controlledViews = emptyList()
    }
}
