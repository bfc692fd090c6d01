/*
 * Adds ViewGroup helpers that load a mutated drawable and inflate a layout into the group.
 */
package com.veltavo.tve.extensions

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat

@Suppress("unused")
fun ViewGroup.getMutableDrawable(@DrawableRes drawableId: Int): Drawable? =
    ResourcesCompat.getDrawable(resources, drawableId, null)?.mutate()

/**
 * Passing this as the root attaches the views and returns this group, not the inflated child.
 */
fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int): View = LayoutInflater
    .from(context)
    .inflate(layoutId, this)
