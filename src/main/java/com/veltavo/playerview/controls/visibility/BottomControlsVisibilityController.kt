package com.veltavo.playerview.controls.visibility

import android.view.View

/** The visibility of the bottom bar's controls (seek bar, forward, rewind). */
class BottomControlsVisibilityController : ControlsVisibilityController() {
    /** The ad-break loading view is shown and hidden with the bar's controls. */
    fun registerAdBreakView(view: View) = setViews(controlledViews + view)

    /** Shows the bar's controls again. */
    fun reset() = resume()
}
