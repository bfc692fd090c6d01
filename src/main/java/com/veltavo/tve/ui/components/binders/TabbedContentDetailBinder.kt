/*
 * Binds the detail widget with the first item model of the renderer, and binds nothing when there
 * are no models.
 */
package com.veltavo.tve.ui.components.binders

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.extensions.getComponentItemModels
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.tabbed.content.detail.TabbedContentDetailWidget

/**
 * Binder for the [TabbedContentDetailWidget]
 */
class TabbedContentDetailBinder(
    private val component: TabbedContentDetailWidget
): ComponentViewHolder(component) {

    override fun bind(componentRenderer: ComponentRenderer) {
        componentRenderer.getComponentItemModels().firstOrNull()?.let { item ->
            (item as ListVideoModel).let {
                component.bind(it)
            }
        }
    }
}
