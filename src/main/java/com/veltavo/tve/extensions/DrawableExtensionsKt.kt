/*
 * Tints a drawable through DrawableCompat using a color int.
 */
package com.veltavo.tve.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.setTint(@ColorInt color: Int) {
    DrawableCompat.setTint(this, color)
}
