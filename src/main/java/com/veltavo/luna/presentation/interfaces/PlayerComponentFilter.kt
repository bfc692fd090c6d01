package com.veltavo.luna.presentation.interfaces

import com.veltavo.luna.templateengine.ComponentRenderer

/**
 * The platform's choice of player components for a page; handed to page view models with their
 * parameters, which pass every renderer list through it before showing it.
 */
interface PlayerComponentFilter {
    fun transform(renderers: List<ComponentRenderer>): List<ComponentRenderer>
}
