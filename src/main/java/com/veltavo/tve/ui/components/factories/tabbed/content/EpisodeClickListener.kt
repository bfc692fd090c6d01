/*
 * Relays a tapped list model to the item selection listener by mapping it back to the renderer's
 * visible collection item whose name equals the model id.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.ui.components.models.ListVideoModel

class EpisodeClickListener(
    val componentRenderer: ComponentRenderer,
    val clickListener: ComponentRenderer.ItemSelectionListener
) : ModelSelectionListener {

    override fun onModelSelected(model: ListVideoModel) {
        val item = componentRenderer.visibleItems.find {
            it.getName() == model.id
        }
        // No match means no selection callback and no tracked event.
        if (item != null) {
            clickListener.onItemSelected(componentRenderer, item)
            ApptentiveTracker().trackSelectedEvent("episode_details")
        }
    }
}
