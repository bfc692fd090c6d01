package com.veltavo.tve.ui.components.utils

import com.veltavo.luna.data.models.Image

// Picks an item's artwork by its kind, as the content server tags each image; null when the list
// is null or has no image of that kind (the first match wins).

fun List<Image>?.findDefaultImage(): Image? = findImageOfKind("default")

fun List<Image>?.findAlternateImage(): Image? = findImageOfKind("alternate")

fun List<Image>?.findCoverImage(): Image? = findImageOfKind("cover_artwork")

fun List<Image>?.findLogoImage(): Image? = findImageOfKind("logo")

fun List<Image>?.findGreyscaleLogoImage(): Image? = findImageOfKind("logo_grayscale")

fun List<Image>?.findLogoAttributionImage(): Image? = findImageOfKind("logo_attribution")

/** The greyscale logo, or the default image where the item has none. */
fun List<Image>?.findGreyscaleLogoImageOrDefault(): Image? = findGreyscaleLogoImage() ?: findDefaultImage()

private fun List<Image>?.findImageOfKind(kind: String): Image? = this?.firstOrNull { it.kind == kind }
