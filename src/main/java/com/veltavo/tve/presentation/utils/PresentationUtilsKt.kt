/*
 * Turns collection items and models into display values such as CTA labels, titles, logo URLs and
 * descriptor text, and adds device, status bar and Glide helpers. Item helpers branch on
 * resolveItemType to read the video, show or link part. getContentTypeLabelRes and getLogoUrl
 * throw UnsupportedItemException for any other state, while getTitle falls back to the item
 * header.
 */
package com.veltavo.tve.presentation.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ContentDescriptor
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.extensions.isLiveOrLiveListing
import com.veltavo.tve.ui.components.mappers.UnsupportedItemException
import com.veltavo.tve.ui.components.mappers.header
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.findLogoImage

@Throws(UnsupportedItemException::class)
fun getContentTypeLabelRes(item: CollectionItem, modelType: String): Int {
    return when (val itemType = item.resolveItemType()) {
        is ParcelableState.NoneState -> R.string.start_series
        is ParcelableState.EmptyState -> {
            // Live or live-listing videos get the live label. Other videos, and a missing video,
            // get watch now.
            if ((item.video?.isLiveOrLiveListing == true)) {
                R.string.carousel_live_video_cta
            } else {
                R.string.watch_now
            }
        }

        is ParcelableState.LoadingState -> {
            // A link whose first content URL contains /channel/ is labelled live. A missing link
            // or URL gives the link label.
            if (item.link?.let { it.firstContentUrl?.contains("/channel/") } == true) {
                R.string.carousel_live_video_cta
            } else {
                R.string.carousel_link_cta
            }
        }

        else -> {
            throw UnsupportedItemException(itemType, modelType)
        }
    }
}

fun getContentDescriptorsText(contentDescriptors: List<ContentDescriptor>?): String {
    // Appends each code in order with no separator, so codes A and B give AB. Null or empty input
    // gives "".
    return buildString {
        contentDescriptors?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    append(it.code)
                }
            }
        }
    }
}

/**
 * Scales by display density, so 16 dp at density 2.0 gives 32 px.
 */
fun dpToPx(dp: Float, context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    )
}

fun isTablet(context: Context): Boolean {
    return context.resources.getBoolean(R.bool.isTablet)
}

fun isTelevision(context: Context): Boolean {
    return context.resources.getBoolean(R.bool.isTelevision)
}

/**
 * JvmName keeps this extension from clashing with the top-level isTablet(Context) on the JVM.
 */
@JvmName("isTabletContext")
fun Context.isTablet() = isTablet(this)

@JvmName("isTelevisionContext")
fun Context.isTelevision() = isTelevision(this)

@Suppress("DEPRECATION")
fun AppCompatActivity.setStatusBarColorCompat(@ColorRes colorId: Int) {
    val window = this.window
    window.statusBarColor = ContextCompat.getColor(window.context, R.color.transparent_status_bar)
    // This flag is needed for the window to paint statusBarColor.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = ContextCompat.getColor(window.context, colorId)
}

fun glideListener(
    onImageLoadFail: () -> Unit,
    onImageLoad: (() -> Unit)? = null,
) = object : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        onImageLoadFail.invoke()
        // Returning false lets Glide carry on with its default failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        onImageLoad?.invoke()
        // Returning false lets Glide set the loaded drawable on the target after the callback.
        return false
    }
}


/**
 * Only Valid yields its URL; null or any other target gives "".
 */
fun getRouteId(route: NavigationTarget?): String {
    return when (route) {
        is NavigationTarget.Valid -> {
            route.url
        }
        else -> ""
    }
}

fun getPrimaryDescriptorText(model: ListShowModel): String {
    return model.badges?.firstOrNull()?.name ?: ""
}

fun getModelPrimaryDescriptorText(model: ListVideoModel): String = model.badges?.firstOrNull()?.name ?: ""

/**
 * Never throws. Empty-state items use their video's show name, and unsupported states use the item
 * header.
 */
fun getTitle(item: CollectionItem): String {
    return when (item.resolveItemType()) {
        is ParcelableState.EmptyState -> item.video?.show?.name.orEmpty()
        is ParcelableState.NoneState -> item.show?.name.orEmpty()
        is ParcelableState.LoadingState -> item.link?.title.orEmpty()
        else -> item.header()
    }
}

@Throws(UnsupportedItemException::class)
fun getLogoUrl(item: CollectionItem, modelType: String): String {
    val itemType = item.resolveItemType()
    return when (itemType) {
        is ParcelableState.EmptyState -> item.video?.show?.images.findLogoImage()?.src.orEmpty()
        is ParcelableState.NoneState -> item.show?.images.findLogoImage()?.src.orEmpty()
        is ParcelableState.LoadingState -> item.link?.images.findLogoImage()?.src.orEmpty()
        else -> {
            throw UnsupportedItemException(itemType, modelType)
        }
    }
}
