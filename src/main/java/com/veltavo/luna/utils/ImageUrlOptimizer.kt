package com.veltavo.luna.utils

/**
 * Builds the image service URL for an image shown [width] pixels wide, in its format
 * (png stays png, anything else is asked as jpg) and at this optimizer's [quality].
 */
open class ImageUrlOptimizer(private val quality: Int = DEFAULT_QUALITY) {

    fun optimize(url: String, width: Int, progressive: Boolean): String {
        val fileType = if (url.endsWith(".png")) "png" else "jpg"
        return "$url?f=$fileType&p=$progressive&q=$quality&w=$width"
    }

    companion object {
        const val DEFAULT_QUALITY = 85

        fun createDefault() = ImageUrlOptimizer()
    }
}
