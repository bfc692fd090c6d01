/*
 * A Glide bitmap transformation. It draws the source into a pooled bitmap of the same size, then
 * masks it with a vertical gradient. Equality and the cache key come from one constant id, so
 * Glide treats every instance as the same transformation.
 */
package com.veltavo.tve.ui.components.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Fades a hero image out towards its bottom edge: fully opaque at the top, transparent at the
 * bottom, so the page behind shows through under the hero.
 */
class AlphaGradientTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source size; outWidth and outHeight are not used.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        val paint = Paint().apply {
            shader = LinearGradient(0f, 0f, 0f, height.toFloat(), Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP)
            // DST_IN keeps the drawn pixels scaled by the gradient's alpha. For example, at half
            // height the alpha is about 128 of 255, so pixels there end up about half transparent.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        return result
    }

    override fun equals(other: Any?) = other is AlphaGradientTransformation

    override fun hashCode() = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Must agree with equals and hashCode, or cached results could be mixed up with other
        // transformations.
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    private companion object {
        const val ID = "com.veltavo.tve.ui.components.utils.AlphaGradientTransformation"
    }
}
