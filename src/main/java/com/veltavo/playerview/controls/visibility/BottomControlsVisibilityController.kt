package com.veltavo.playerview.controls.visibility

/** The visibility of the bottom bar's controls (seek bar, forward, rewind). */
class BottomControlsVisibilityController : ControlsVisibilityController()
