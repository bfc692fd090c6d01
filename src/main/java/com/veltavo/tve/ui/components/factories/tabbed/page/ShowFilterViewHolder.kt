/*
 * Binds a ShowFilterComponent to the renderer's visible items and the parent component index, and
 * forwards tab selections to the renderer's item selection listener. bind stores the renderer that
 * selectTab later passes on, so selectTab may only run after bind.
 */
package com.veltavo.tve.ui.components.factories.tabbed.page

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.views.tabbed.page.ShowFilterComponent
import org.koin.core.KoinComponent

class ShowFilterViewHolder(
    private val component: ShowFilterComponent,
    private val clickListener: ComponentRenderer.ItemSelectionListener
) : ComponentViewHolder(component), KoinComponent {

    private lateinit var componentRenderer: ComponentRenderer

    override fun bind(componentRenderer: ComponentRenderer) {
        this.componentRenderer = componentRenderer
        val model = ShowFilterComponent.ShowFilterComponentModel(
            componentRenderer.visibleItems,
            componentRenderer.parentComponent.index
        )
        component.bind(model)
    }

    fun selectTab(index: Int) {
        // The tab index is sent both as the selected item and as its position.
        clickListener.onItemSelected(
            componentRenderer = componentRenderer,
            item = index,
            index = index
        )
    }
}
