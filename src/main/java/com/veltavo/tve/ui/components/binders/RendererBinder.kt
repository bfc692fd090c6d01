/*
 * Lets a holder pass its current component renderer, which may be null, to another object.
 */
package com.veltavo.tve.ui.components.binders

import com.veltavo.luna.templateengine.ComponentRenderer

interface RendererBinder {
    /**
     * Set component renderer
     */
    fun setComponentRenderer(componentRenderer: ComponentRenderer?)
}
