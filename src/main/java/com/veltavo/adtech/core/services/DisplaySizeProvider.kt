/*
 * Reports the full physical display size, including system decoration areas, by querying the
 * window manager on every read.
 */
package com.veltavo.adtech.core.services

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.veltavo.adtech.common.Dimensions

/**
 * The same Point is overwritten on each read.
 */
class DisplaySizeProvider(private val context: Context, private val point: Point = Point()) : ScreenSizeProvider {
    override val size: Dimensions
        get() {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
            return Dimensions(point.x, point.y)
        }
}
