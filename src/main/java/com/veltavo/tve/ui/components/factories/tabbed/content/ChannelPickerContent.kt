/*
 * Tabbed content holder whose bind wires the renderer's filter with id channel.id to the view as a
 * channel picker; all filter and selection logic comes from TabbedContentComponent.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView

class ChannelPickerContent(
    component: TabbedContentView,
    clickListener: ComponentRenderer.ItemSelectionListener
) : TabbedContentComponent(component, clickListener) {

    override fun bind(componentRenderer: ComponentRenderer)
    {
        setupFilter(componentRenderer, "channel.id", ElementType.CHANNELPICKER)
    }
}
