/*
 * Starts a Glide load of the url into this view; the request listener reports the outcome through
 * onLoaded, false on failure and true once the drawable is ready.
 */
package com.veltavo.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads the image at [url] into this view and reports whether it could be shown.
 */
fun ImageView.loadImage(url: String, onLoaded: (Boolean) -> Unit) {
    Glide.with(this)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                onLoaded(false)
                // Returning false keeps Glide's own failure handling, so any error drawable still
                // shows.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onLoaded(true)
                // False lets Glide set the drawable; onLoaded(true) runs just before it appears.
                return false
            }
        })
        .into(this)
}
