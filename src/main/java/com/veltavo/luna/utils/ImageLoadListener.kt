/*
 * Both methods return false, so Glide still runs its own handling after them: it shows the error
 * placeholder on failure and sets the image on the target on success.
 */
package com.veltavo.luna.utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Reports a failed image load to [callback]; success is not signalled (Result2 has no success).
 */
class ImageLoadListener(private val callback: (Result2) -> Unit) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Glide may pass a null exception, so a generic one is made and the callback always
        // receives a Failure with a cause.
        callback(Result2.Failure(e ?: Exception("Image load failed")))
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean = false
}
