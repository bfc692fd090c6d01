/*
 * Connects a LiveCardView to the template engine as a ComponentViewHolder. On each bind it takes
 * the renderer's first item model, binds the card with it as a ListVideoModel, then has the
 * pagination controller observe the renderer. With no item models, neither step runs.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.extensions.getComponentItemModels
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.LiveCardView

class ContentGridRenderResult(
        private val component: LiveCardView,
        private val infinitePagination: PaginationController
) : ComponentViewHolder(
        component
) {

    override fun bind(componentRenderer: ComponentRenderer) {
        (componentRenderer.getComponentItemModels().firstOrNull() as ListVideoModel?)?.let { item ->
            component.bind(item)
            infinitePagination.observe(componentRenderer)
        }
    }
}
