/*
 * Contract for loading a bitmap synchronously from a path.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.model

import android.content.Context
import android.graphics.Bitmap

internal interface ImageLoader {
    fun loadBitmap(context: Context, path: String): Bitmap
}
