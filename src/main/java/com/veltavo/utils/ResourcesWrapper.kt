package com.veltavo.utils

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

/**
 * Reads the player's resources for classes that hold no context of their own.
 */
class ResourcesWrapper(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getString(@StringRes id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)

    fun getFloat(@DimenRes id: Int): Float = ResourcesCompat.getFloat(context.resources, id)
}
