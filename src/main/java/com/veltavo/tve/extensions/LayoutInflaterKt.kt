/*
 * Inflates a layout with the template's context, using the template's parent view as the default
 * root without attaching the new view to it.
 */
package com.veltavo.tve.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.veltavo.luna.templateengine.BaseTemplate

fun BaseTemplate.Arguments.inflateLayout(@LayoutRes layoutId: Int, root: ViewGroup? = parent): View{
    return LayoutInflater.from(context).inflate(layoutId, root, false)
}
