/*
 * Binds the highlight view with the renderer's first item model, or asks the view to request a
 * page when there is none. onEpisodeDetailsClicked uses the renderer given to the constructor, not
 * the one passed to bind.
 */
package com.veltavo.tve.ui.components.binders

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.extensions.getComponentItemModels
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightVideoView
import org.koin.core.KoinComponent

/**
 * Binder for the [HighlightVideoView]
 */

class TabbedContentHighlightBinder(
    private val component: HighlightVideoView,
    private val itemClickListener: ComponentRenderer.ItemSelectionListener,
    private val componentRenderer: ComponentRenderer,
) : ComponentViewHolder(component), KoinComponent {

    override fun bind(componentRenderer: ComponentRenderer) {
        // A null first model falls through to requestPage. A non-null model of another type makes
        // the cast throw.
        val firstModel = componentRenderer.getComponentItemModels().firstOrNull()
        (firstModel as ListVideoModel?)?.let { model ->
            model.let(component::bindModel)
        } ?: run {
            component.requestPage()
        }
    }

    /**
     * Selects the first visible item and tracks the episode details event
     */
    fun onEpisodeDetailsClicked() {
        // first() throws NoSuchElementException when the renderer has no visible items.
        val collectionItem = componentRenderer.visibleItems.first()
        itemClickListener.onItemSelected(componentRenderer, collectionItem)
        // The selection is reported to the listener before the tracking event is sent.
        ApptentiveTracker().trackSelectedEvent("episode_details")
    }
}
