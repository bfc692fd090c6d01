/*
 * Loads a bitmap through Glide and blocks the calling thread until the image is ready, so it
 * belongs on a background thread.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.model

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide

internal class GlideImageLoader : ImageLoader {

    override fun loadBitmap(context: Context, path: String): Bitmap =
        Glide.with(context)
            .asBitmap()
            .load(path)
            .submit()
            .get()
}
