/*
 * Shows a single clickable playlist list that asks for more pages through a pagination controller.
 * Each view holder gets a new PaginationController and its own click handler, tied to the
 * component renderer that created it. A click hands that renderer and the matching visible item to
 * the item click listener from the arguments.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.binders.ComponentBinder
import com.veltavo.tve.ui.components.binders.PlaylistMetadataBinder
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.ContentListView

/**
 * Renders a Playlist (list) AND allows to click on any item. When the item is clicked it tells to
 *  the Component arguments.clickListeners to play/process the clicked item.
 */
class PlaylistTemplate(templateId: String) : BaseTemplate(
    templateId,
    listOf(ParcelableState.ReadyState, ParcelableState.EmptyState),
) {

    override fun shouldRefresh(): Boolean = true

    /**
     * Turns list clicks into item selections for the given renderer.
     */
    class PlaylistItemClickRenderer(
        private val clickListener: ComponentRenderer.ItemSelectionListener,
        componentRenderer: ComponentRenderer,
    ) : ComponentBinder(componentRenderer) {

        /**
         * Kept as a nullable var so a click after the renderer is dropped does nothing.
         */
        private var componentRenderer: ComponentRenderer? = componentRenderer

        override fun getComponentRenderer(): ComponentRenderer? = componentRenderer

        override fun setComponentRenderer(componentRenderer: ComponentRenderer?) {
            this.componentRenderer = componentRenderer
        }

        /**
         * itemIndex is used directly as an index into visibleItems, so list positions must match
         * the renderer's visible items; for example, a click on position 2 selects
         * visibleItems[2].
         */
        override fun onItemClick(itemModel: ListVideoModel, itemIndex: Int) {
            super.onItemClick(itemModel, itemIndex)
            componentRenderer?.let {
                clickListener.onItemSelected(it, it.visibleItems[itemIndex])
            }
        }
    }

    override fun createComponents(): List<ComponentRenderer> = listOf(
        object : ComponentRenderer(this@PlaylistTemplate) {
            // Never reports its items as matching another renderer's.
            override fun hasSameItems(componentRenderer: ComponentRenderer): Boolean = false

            override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                // Built with this renderer so the click handler selects from its visible items.
                val itemClickRenderer =
                    PlaylistTemplate.PlaylistItemClickRenderer(arguments.itemClickListener, this)
                val widget = ContentListView(
                    arguments.context,
                    clickListener = itemClickRenderer,
                    pageRequestListener = arguments.pageRequestListener,
                    lifecycle = arguments.lifecycleOwner,
                )
                // The same click handler goes to both the list view and the binder.
                return PlaylistMetadataBinder(
                    widget,
                    PaginationController(arguments),
                    itemClickRenderer,
                )
            }
        },
    )
}
