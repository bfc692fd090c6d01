/*
 * Reads the screen density in dpi from the system Resources' display metrics.
 */
package com.veltavo.luna.di

import android.content.res.Resources

object SystemDetailsUtils {
    fun getDPI(): Int = Resources.getSystem().displayMetrics.densityDpi
}
