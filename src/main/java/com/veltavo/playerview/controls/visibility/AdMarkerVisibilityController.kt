package com.veltavo.playerview.controls.visibility

/** The visibility of the views that stay up beside the ad markers of the timeline. */
class AdMarkerVisibilityController : ControlsVisibilityController()
