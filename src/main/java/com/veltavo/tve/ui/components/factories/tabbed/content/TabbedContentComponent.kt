/*
 * Base holder that turns one renderer filter into tabs and the renderer's visible items into a
 * list for a TabbedContentView. Subclasses call setupFilter from bind, which stores the renderer,
 * finds the filter's index and pushes a model into the view. selectItem later records the chosen
 * option at that same index, fires an event and hands a FilterSelection to the click listener.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.luna.data.models.FilterSelection
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.eventmanager.componenteventtriggers.ModelEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.TabbedComponentFilterEventModel
import com.veltavo.luna.utils.parseKeyValues
import com.veltavo.tve.ui.components.mappers.listVideoMapper
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.ui.components.utils.findGreyscaleLogoImageOrDefault
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class TabbedContentComponent(
    val component: TabbedContentView,
    val clickListener: ComponentRenderer.ItemSelectionListener
) : ComponentViewHolder(component), KoinComponent, ModelSelectionListener {

    /**
     * Set by setupFilter; listItems, filterItems, onModelSelected and selectItem all read it, so
     * calling any of them first throws UninitializedPropertyAccessException.
     */
    lateinit var componentRenderer: ComponentRenderer

    val eventTriggers: ModelEventListener by inject()

    var selectedIndex: Int = -1 // index of the active filter in the renderer's filter list, -1 if none
        private set

    final override fun onModelSelected(model: ListVideoModel) {
        // Matches by name against the model id; when nothing matches, no listener call or tracking
        // happens.
        val item = componentRenderer.visibleItems.find {
            it.getName() == model.id
        }
        if (item != null) {
            clickListener.onItemSelected(componentRenderer, item)
            ApptentiveTracker().trackSelectedEvent("episode_details")
        }
    }

    open fun setupFilter(componentRenderer: ComponentRenderer, filterId: String, elementType: ElementType) {
        this.componentRenderer = componentRenderer
        // indexOfFirst yields -1 when no filter has this id, which filterItems turns into an empty
        // tab list. Example: filter ids [channel.id, seasonNumber] with filterId seasonNumber give
        // 1.
        selectedIndex = componentRenderer.filterList.indexOfFirst { it.id == filterId }
        val model = TabbedContentView.TabbedContentModel(
            componentRenderer.displayTitle,
            filterItems, listItems, componentRenderer, elementType
        )
        component.bindModel(model)
    }

    /**
     * Recomputed on every read: each visible item is mapped together with its position, so each
     * bind gets a fresh list.
     */
    val listItems: List<ListVideoModel>
        get() = componentRenderer.visibleItems.mapIndexed { index, collectionItem -> listVideoMapper(collectionItem, componentRenderer, index) }

    val filterItems: List<LabelsModel>
        get() {
            if (selectedIndex == -1) {
                return emptyList()
            }

            // Options and the stored selection are both looked up at selectedIndex, so filterList
            // and the parent's selectedFilterIds must share indices; an option is marked selected
            // when its id equals the id stored there.
            return componentRenderer.filterList[selectedIndex].options
                .map {
                    LabelsModel(
                        name = it.value,
                        image = it.images.findGreyscaleLogoImageOrDefault(),
                        isSelected = it.id == componentRenderer.parentComponent.selectedFilterIds[selectedIndex]
                    )
                }
        }

    open fun selectItem(index: Int) {
        // A negative index is ignored, leaving the stored selection and listeners untouched.
        if (index > -1) {
            // index picks an option in the active filter and also indexes filterItems below, so
            // both lists must line up; the FilterSelection comes from filterKey and the option's
            // parameter joined by a comma, then parsed with parseKeyValues.
            val option = componentRenderer.getFiltersAt(selectedIndex)[index]
            // Store the selected option id for the active filter
            componentRenderer.parentComponent.selectedFilterIds[selectedIndex] = option.id
            // Fire the filter selection event
            eventTriggers.triggerModelEvent(
                TabbedComponentFilterEventModel(
                    filterItems[index], index, componentRenderer.subtitle, option, componentRenderer.sourceId
                )
            )
            // Inform the listener of the new selection
            clickListener.onItemSelected(
                componentRenderer, FilterSelection("${componentRenderer.parentComponent.filterKey},${option.parameter}".parseKeyValues()), index
            )
        }
    }
}
