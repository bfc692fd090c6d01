package com.veltavo.utils

import android.content.Context
import android.graphics.Point
import com.google.android.exoplayer2.util.Util

object ViewportSizeProvider {
    /**
     * Size of the current display mode in pixels (x is width, y is height).
     */
    fun getViewportSize(context: Context): Point = Util.getCurrentDisplayModeSize(context)
}
