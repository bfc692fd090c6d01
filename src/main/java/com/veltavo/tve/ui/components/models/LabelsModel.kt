/*
 * Describes one selectable label with optional images and mutable selection state.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.Image
import com.veltavo.tve.ui.components.utils.ElementType

/**
 * Selection fields start false with elementType NONE and can be changed in place.
 */
data class LabelsModel(
    val name: String,
    val image: Image? = null,
    val grayScaleLogo: Image? = null,
    val colorLogo: Image? = null,
    var isSelected: Boolean = false,
    var isUserInteraction: Boolean = false,
    var elementType: ElementType = ElementType.NONE
)
