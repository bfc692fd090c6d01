/*
 * Integer percent via the Long helper, and dp-to-pixel conversion truncated to an Int.
 */
package com.veltavo.tve.extensions

import android.content.Context
import com.veltavo.tve.presentation.utils.dpToPx

fun Int.percentOfInt(other: Int): Int {
    return this.toLong().percentOfLong(other.toLong())
}

fun Int.toPixels(context: Context) = dpToPx(this.toFloat(), context).toInt()
