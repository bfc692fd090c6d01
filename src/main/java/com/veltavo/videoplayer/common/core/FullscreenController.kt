package com.veltavo.videoplayer.common.core

import android.content.pm.ActivityInfo

/**
 * Common Interface for controlling fullscreen mode
 */
interface FullscreenController {
    /**
     * Defaults to sensor landscape, so the device may flip between the two landscape sides.
     */
    fun setFullscreenMode(fullscreenMode: FullScreenMode, orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
}
