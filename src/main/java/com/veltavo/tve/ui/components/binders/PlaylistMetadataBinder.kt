/*
 * On bind, restarts pagination observation on the renderer's parent component, then hands the
 * renderer to the shared RendererBinder. It then binds the list widget with one mapped model per
 * visible item, passing each item's position.
 */
package com.veltavo.tve.ui.components.binders

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.mappers.listVideoMapper
import com.veltavo.tve.ui.components.views.ContentListView

class PlaylistMetadataBinder(
    private val playlistWidget: ContentListView,
    private val infinitePagination: PaginationController,
    private val componentRendererProvider: RendererBinder
) : ComponentViewHolder(playlistWidget) {

    override fun bind(componentRenderer: ComponentRenderer) {
        infinitePagination.restartObserving(componentRenderer.parentComponent)
        componentRendererProvider.setComponentRenderer(componentRenderer)

        // The index given to listVideoMapper is the item's position in visibleItems.
        playlistWidget.bind(componentRenderer.visibleItems.mapIndexed { index, collectionItem ->
            listVideoMapper(collectionItem, componentRenderer, index)
        })
    }
}
