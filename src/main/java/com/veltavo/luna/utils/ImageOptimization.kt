package com.veltavo.luna.utils

import android.net.Uri

/**
 * How an image URL is sized before loading: DEFAULT asks the image service for the view's width.
 */
enum class ImageOptimization {
    DEFAULT;

    companion object {
        fun optimizeUrl(optimization: ImageOptimization, url: String, width: Int): String = when (optimization) {
            DEFAULT -> if (width > 0) {
                Uri.parse(url).buildUpon().appendQueryParameter("w", width.toString()).build().toString()
            } else {
                url
            }
        }
    }
}
