/*
 * Turns a list item click into a component click event. onItemClick gets the renderer from
 * getComponentRenderer, takes its visible item at the clicked index, and passes item, index and
 * renderer to the injected trigger. The base getComponentRenderer throws, so subclasses must
 * override it.
 */
package com.veltavo.tve.ui.components.binders

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.OnItemClickListener
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Forwards item clicks to the component click trigger
 */
abstract class ComponentBinder(componentRenderer: ComponentRenderer?)
    : OnItemClickListener<ListVideoModel>, RendererBinder, KoinComponent {

    val eventTriggers: ComponentClickTrigger by inject()
    private var componentRenderer = componentRenderer

    /**
     * No event is sent when the renderer is null; otherwise itemIndex must be within visibleItems,
     * because the item is looked up by position.
     */
    override fun onItemClick(itemModel: ListVideoModel, itemIndex: Int) {
        getComponentRenderer()?.let {
            eventTriggers.triggerClickEvent(
                    collectionItem = it.visibleItems[itemIndex],
                    position = itemIndex,
                    componentRenderer = it
            )
        }
    }

    open fun getComponentRenderer(): ComponentRenderer? {
        throw NullPointerException()
    }
}
