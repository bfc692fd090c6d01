/*
 * Tabbed content holder whose bind wires the renderer's filter with id seasonNumber to the view as
 * a season picker; selection logic comes from TabbedContentComponent.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView

class SeasonPickerContent(
    component: TabbedContentView,
    clickListener: ComponentRenderer.ItemSelectionListener
) : TabbedContentComponent(component, clickListener) {

    override fun bind(componentRenderer: ComponentRenderer)
    {
        setupFilter(componentRenderer, "seasonNumber", ElementType.SEASONPICKER)
    }
}
