/*
 * View holder that binds the first item model of a renderer's component into a video card and,
 * when a pagination controller is given, lets that controller observe the renderer.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.extensions.getComponentItemModels
import com.veltavo.tve.extensions.getCurrentComponentIndex
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.pagination.PaginationController

class InfinitePaginationRenderer(component: BaseComponentView<in ListVideoModel>, private val infinitePagination: PaginationController?) :
    ComponentViewHolder(
        component
    ) {
    private val component = component as BaseComponentView<ListVideoModel>

    override fun bind(componentRenderer: ComponentRenderer) {
        // Only the first model is used; an empty list or a null first model skips both binding and
        // pagination, and a non-null model of another type throws on the cast.
        val model = componentRenderer.getComponentItemModels().firstOrNull() as ListVideoModel?
        model?.apply {
            // The component's position is stored on the model before binding, so the bound model
            // carries it.
            parentIndex = componentRenderer.getCurrentComponentIndex()
            component.bind(this)
            infinitePagination?.observe(componentRenderer)
        }
    }
}
