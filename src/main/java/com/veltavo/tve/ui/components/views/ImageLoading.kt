package com.veltavo.tve.ui.components.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.veltavo.ahcgo.R
import com.veltavo.luna.utils.ImageUrlOptimizer
import com.veltavo.luna.utils.ViewReadyListener
import com.veltavo.tve.extensions.getLoadingStyle
import com.veltavo.tve.presentation.utils.glideListener
import com.veltavo.tve.presentation.utils.isTelevision
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.AlphaGradientTransformation

private fun ImageView.loadImageWithListeners(
    imageUrl: String,
    requestOptions: RequestOptions,
    onImageLoadFail: () -> Unit,
    onImageLoadSuccess: (() -> Unit)?,
) {
    // The width is read when this runs, so callers defer it until the view is measured; a zero
    // width would end up in the URL.
    Glide.with(this)
        .load(context.imageUrlFor(imageUrl, width))
        .apply(requestOptions)
        .listener(glideListener(onImageLoadFail, onImageLoadSuccess))
        .into(this)
}

/**
 * Returns the image URL to be used based on the target device, image and width.
 */
private fun Context.imageUrlFor(imageUrl: String, pixelWidth: Int) = if (isTelevision()) {
    // Television requests use quality 60 instead of the default 85.
    buildImageUrl(imageUrl, pixelWidth, TelevisionImageQuality)
} else {
    buildImageUrl(imageUrl, pixelWidth)
}

/**
 * Builds the final image URL to be loaded.
 */
private fun buildImageUrl(imageUrl: String, pixelWidth: Int, quality: Int = 85): String {
    // Only a ".png" suffix keeps PNG; every other URL, including extensionless ones, is requested
    // as jpg.
    val fileType = if (imageUrl.endsWith(".png")) PNG else "jpg"

    // For example "a.png" at width 320 on a phone gives "a.png?f=png&p=true&q=85&w=320".
    return "$imageUrl?f=$fileType&p=true&q=$quality&w=$pixelWidth"
}

/**
 * Returns the optimized image URL for this view's width.
 */
private fun ImageView.getOptimizedImageUrl(optimizer: ImageUrlOptimizer, imageUrl: String): String {
    return optimizer.optimize(imageUrl, width, false)
}

private fun ImageView.loadImageWithOptions(
    imageUrl: String,
    requestOptions: RequestOptions,
) {
    Glide.with(this)
        .load(context.imageUrlFor(imageUrl, width))
        .apply(requestOptions)
        .into(this)
}

/**
 * Load image into [this] with [placeholderDrawable] while image is loading, and [errorDrawable]
 * will be shown if image failed to be loaded. E.g. if no internet, or image with [imageUrl] not existing
 */
fun ImageView.loadImageWithPlaceholder(
    imageUrl: String,
    placeholderDrawable: Int = R.drawable.image_placeholder,
    errorDrawable: Int = R.drawable.gradient_fallback,
    clearImage: Boolean = true,
) {
    // Clearing first cancels any earlier request on this view, so a recycled view does not briefly
    // show the previous image.
    if (clearImage) {
        Glide.with(this).clear(this)
    }

    val requestOptions = RequestOptions()
        .placeholder(placeholderDrawable)
        .error(errorDrawable)
    // Waits for measurement so the URL is built with the real pixel width.
    ViewReadyListener(this).whenMeasured {
        loadImageWithOptions(imageUrl, requestOptions)
    }
}

/**
 * Load image into [this] with [placeholderDrawable] while image is loading, and [errorDrawable]
 * will be shown if image failed to be loaded. E.g. if no internet, or image with [imageUrl] not existing
 */
fun ImageView.loadImageWithPlaceholderAndListeners(
    imageUrl: String,
    placeholderDrawable: Int = R.drawable.image_placeholder,
    errorDrawable: Int = R.drawable.gradient_fallback,
    onImageLoadFail: () -> Unit,
    onImageLoadSuccess: (() -> Unit)? = null,
    clearImage: Boolean = true,
) {
    if (clearImage) {
        Glide.with(this).clear(this)
    }

    val requestOptions = RequestOptions()
        .placeholder(placeholderDrawable)
        .error(errorDrawable)

    // Same deferral as above; the failure callback is required while the success callback may be
    // null.
    ViewReadyListener(this).whenMeasured {
        loadImageWithListeners(imageUrl, requestOptions, onImageLoadFail, onImageLoadSuccess)
    }
}

/**
 * Load image into this view only once it is laid out, so the image URL is built for the
 * view's actual width.
 */
fun ImageView.loadImageWhenReady(
    imageUrl: String,
    placeholderDrawable: Int = R.drawable.image_placeholder,
    errorDrawable: Int = R.drawable.gradient_fallback,
    clearImage: Boolean = true,
) {
    if (clearImage) {
        Glide.with(this).clear(this)
    }

    val requestOptions = RequestOptions()
        .placeholder(placeholderDrawable)
        .error(errorDrawable)
        .transform(AlphaGradientTransformation())

    // A laid-out view with no pending layout already has its final width, so it loads at once.
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        // Image is already laid out - load right away.
        Glide.with(this)
            .load(this.getOptimizedImageUrl(context.getLoadingStyle(), imageUrl))
            .apply(requestOptions)
            .into(this)
    } else {
        // Image is not laid out yet - load the image after layout happens.
        addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed on the first layout change so the image loads only once per call.
                    view.removeOnLayoutChangeListener(this)
                    // Uses the receiver view rather than the callback's view argument, although
                    // they are the same listener target.
                    val imageView = this@loadImageWhenReady
                    Glide.with(imageView)
                        .load(imageView.getOptimizedImageUrl(imageView.context.getLoadingStyle(), imageUrl))
                        .apply(requestOptions)
                        .into(imageView)
                }
            },
        )
    }
}

/** Loads [url] with the placeholder and error images, reporting failure and success. */
fun ImageView.loadImage(url: String, onFailure: () -> Unit = {}, onSuccess: (() -> Unit)? = null) =
    loadImageWithPlaceholderAndListeners(url, onImageLoadFail = onFailure, onImageLoadSuccess = onSuccess)

fun ImageView.loadImage(imageSrc: String) = loadImageWithPlaceholder(imageSrc)

fun ImageView.loadImageWithListeners(imageSrc: String, onSuccess: () -> Unit, onError: () -> Unit) =
    loadImageWithPlaceholderAndListeners(imageSrc, onImageLoadFail = onError, onImageLoadSuccess = onSuccess)

/** Hero images load once laid out, with the alpha gradient. */
fun ImageView.loadHeroImage(url: String) = loadImageWhenReady(url)

/** Loads a card's [imageUrl] into its [imageView]; a card without an image keeps the placeholder. */
fun BaseComponentView<*>.loadImage(imageView: ImageView, imageUrl: String?) =
    imageView.loadImageWithPlaceholder(imageUrl.orEmpty())

/**
 * Only a listing video that is not live hides its image; every other model, including non-video
 * items, shows it.
 */
fun BaseComponentView<*>.isImageVisible(model: ListItemModel): Boolean {
    if (model is ListVideoModel && model.isListing && !model.isLive) {
        return false
    }
    return true
}

private const val PNG = "png"
private const val TelevisionImageQuality = 60
