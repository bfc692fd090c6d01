/*
 * Loads images into an ImageView with Glide. loadImage picks the source, getGlideRequest gets the
 * view's request manager and can cancel its pending load, and loadInto applies the optional
 * placeholder, error image and result callback before starting the load. A drawable resource loads
 * at once. A URL waits until the view is measured so its width can be passed to
 * ImageOptimization.optimizeUrl.
 */
package com.veltavo.luna.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.ViewTarget
import timber.log.Timber

/**
 * When the flag is true, clears any load already targeting this view so a stale request cannot
 * land after the new one.
 */
private fun ImageView.getGlideRequest(clearPendingLoadRequests: Boolean): RequestManager {
    val glideRequest = Glide.with(this)
    if (clearPendingLoadRequests) glideRequest.clear(this)
    return glideRequest
}

private fun <T> loadInto(
    view: ImageView,
    image: T,
    glideRequest: RequestManager,
    placeholderResId: Int?,
    errorResId: Int?,
    loadCallback: ((Result2) -> Unit)?,
): ViewTarget<ImageView, Drawable> {
    val builder = glideRequest.load(image)

    placeholderResId?.let { builder.placeholder(it) }
    errorResId?.let { builder.error(it) }
    // The callback gets Result2 states through ImageLoadListener, and it is only attached when a
    // callback is given.
    loadCallback?.let { builder.listener(ImageLoadListener(it)) }

    return builder.into(view)
}

/**
 * Loads [imageResId] or, once the view is measured, the optimized [url] into this view.
 */
fun ImageView.loadImage(
    url: String? = null,
    @DrawableRes imageResId: Int? = null,
    @DrawableRes placeholderResId: Int? = null,
    @DrawableRes errorResId: Int? = null,
    optimizationType: ImageOptimization = ImageOptimization.DEFAULT,
    clearImage: Boolean = false,
    loadCallback: ((Result2) -> Unit)? = null,
) {
    // Clearing happens right away, even for a URL whose load is postponed until measurement.
    val glideRequest = getGlideRequest(clearImage)

    when {
        // A resource ID takes precedence when both a resource ID and a URL are given.
        imageResId != null ->
            loadInto(this, imageResId, glideRequest, placeholderResId, errorResId, loadCallback)

        // Waits for measurement because the width is 0 before layout, which would spoil the
        // size-based URL optimization.
        url != null ->
            ViewReadyListener(this).whenMeasured {
                loadInto(
                    view = this,
                    image = ImageOptimization.optimizeUrl(optimizationType, url, width),
                    glideRequest = glideRequest,
                    placeholderResId = placeholderResId,
                    errorResId = errorResId,
                    loadCallback = loadCallback,
                )
            }
        else -> Timber.d("Unable to load image, please specify imageUrl or imageResId")
    }
}
