/*
 * Loads a menu item's icon from a URL with Glide, showing a placeholder resource while the load
 * runs.
 */
package com.veltavo.luna

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem

fun loadMenuIcon(
    context: Context,
    menuItem: MenuItem,
    imageUrl: String
) {
    // CustomTarget is bound to no view, so each callback writes straight to menuItem.icon, and
    // clearing restores the placeholder, which may be null.
    val target = object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            menuItem.icon = placeholder
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
        ) {
            menuItem.icon = resource
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            menuItem.icon = errorDrawable
        }
    }

    com.bumptech.glide.Glide.with(context)
        .load(imageUrl)
        .placeholder(LunaResourceIdsB.resourceId)
        .into(target)
}
