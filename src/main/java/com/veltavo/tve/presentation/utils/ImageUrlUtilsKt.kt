/*
 * Picks image URLs either by image kind or by the item's resolved type. Item helpers use
 * resolveItemType to choose among the video, show and link images. A lookup that finds nothing
 * yields "", while getImages throws for unsupported states.
 */
package com.veltavo.tve.presentation.utils

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.ui.components.mappers.UnsupportedItemException
import com.veltavo.tve.ui.components.utils.findAlternateImage
import com.veltavo.tve.ui.components.utils.findDefaultImage

/**
 * Prefers the cover_artwork image, then the first image, then "". A cover_artwork whose src is
 * null also falls back to the first image.
 */
fun getCoverArtworkUrl(images: List<Image>): String =
    images.find { image -> image.kind.equals("cover_artwork") }
        ?.src
        ?: images.firstOrNull()
            ?.src
        ?: ""

fun getFirstImageUrl(images: List<Image>): String = images.firstOrNull()
    ?.src
    ?: ""

@Throws(UnsupportedItemException::class)
fun getImages(item: CollectionItem, modelType: String): List<Image> {
    // A missing video, show or link gives an empty list.
    val itemType = item.resolveItemType()
    return when (itemType) {
        is ParcelableState.EmptyState -> item.video?.images.orEmpty()
        is ParcelableState.NoneState -> item.show?.images.orEmpty()
        is ParcelableState.LoadingState -> item.link?.images.orEmpty()
        else -> {
            throw UnsupportedItemException(itemType, modelType)
        }
    }
}

/**
 * Only loading-state items use their link's alternate image, or "" if there is none. Every other
 * state returns the given hero cover image.
 */
fun getHeroCoverImage(item: CollectionItem, heroCoverImage: String): String {
    val itemType = item.resolveItemType()
    return when (itemType) {
        is ParcelableState.NoneState -> heroCoverImage
        is ParcelableState.LoadingState -> item.link?.images.findAlternateImage()?.src.orEmpty()
        else -> heroCoverImage
    }
}

fun getLogoGrayscaleUrl(images: List<Image>): String =
    images.find { image -> image.kind.equals("logo_grayscale") }
        ?.src
        ?: ""

fun getPosterWithLogoUrl(images: List<Image>): String =
    images.find { image -> image.kind.equals("poster_with_logo") }
        ?.src
        ?: ""

/**
 * The else branch returns the item's own image URL directly and skips orEmpty.
 */
fun getCardImageUrl(item: CollectionItem): String {
    return when (item.resolveItemType()) {
        is ParcelableState.EmptyState -> item.video?.images.findDefaultImage()?.src
        is ParcelableState.NoneState -> item.show?.images.findDefaultImage()?.src
        is ParcelableState.LoadingState -> item.link?.images.findDefaultImage()?.src
        else ->  return item.getImageUrl()
    }.orEmpty()
}
/**
 * Matches getCardImageUrl, except that loading-state items also use the item's own image URL.
 */
fun getThumbnailUrl(item: CollectionItem): String {
    return when (item.resolveItemType()) {
        is ParcelableState.EmptyState -> item.video?.images.findDefaultImage()?.src
        is ParcelableState.NoneState -> item.show?.images.findDefaultImage()?.src
        else ->  return item.getImageUrl()
    }.orEmpty()
}
