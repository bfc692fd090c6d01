package com.veltavo.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorUtils {
    /**
     * Resolves a colour resource to its colour value; a null resource gives null.
     */
    fun resolveColor(context: Context, @ColorRes colorRes: Int?): Int? =
        colorRes?.let { ContextCompat.getColor(context, it) }
}
