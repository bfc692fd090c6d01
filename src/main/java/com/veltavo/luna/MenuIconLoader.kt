package com.veltavo.luna

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem

fun loadMenuIcon(
    context: Context,
    menuItem: MenuItem,
    imageUrl: String
) {
    // Each callback writes its drawable straight to menuItem.icon, null included, so the item
    // shows whichever drawable arrived last.
    val target = object : com.bumptech.glide.request.target.c<Drawable>() {
        override fun d(placeholder: Drawable?) {
            menuItem.icon = placeholder
        }

        override fun e(
            resource: Drawable,
            transition: com.bumptech.glide.request.transition.b<in Drawable>?
        ) {
            menuItem.icon = resource
        }

        override fun h(errorDrawable: Drawable?) {
            menuItem.icon = errorDrawable
        }
    }

    com.bumptech.glide.b.t(context)
        .r(imageUrl)
        .g(LunaResourceIdsB.resourceId)
        .s0(target)
}
