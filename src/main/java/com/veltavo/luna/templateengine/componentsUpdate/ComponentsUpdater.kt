/*
 * Changes a page's BaseTemplate components in place, holding no state beyond the use case given to
 * the constructor. applyItemUpdates matches each incoming update to component items by name to set
 * favourites and remove items, and to renderers by tracking key to push view counts, which also
 * reach tab page components. The collection update methods replace the items of every component
 * bound to one collection id. loadActiveVideo and mergeComponentItems start asynchronous requests
 * on components and report through callbacks when those requests complete.
 */
package com.veltavo.luna.templateengine.componentsUpdate

import com.veltavo.luna.ComponentHandler
import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.Filter
import com.veltavo.luna.domain.usecases.ItemUpdateModel
import com.veltavo.luna.domain.usecases.user.GetVideoByShowAltIdUseCase
import com.veltavo.luna.presentation.viewmodel.helpers.TabSelectionHelper
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import com.veltavo.luna.utils.isNotNullOrBlank

class ComponentsUpdater(private val getActiveVideoForShowUseCase: GetVideoByShowAltIdUseCase) {
    fun applyItemUpdates(
        items: List<ItemUpdateModel>,
        lunaComponents: List<BaseTemplate>,
        tabbedPageTabsContainerFilter: TabSelectionHelper
    ) {
        val allItems = lunaComponents.flatMap { it.componentItems }
        val namedItems = allItems.filter { it.getName().isNotNullOrBlank() }
        // Grouping by name lets one update reach every item with that id; if a show appears in two
        // rails, both get the favourite flag.
        val componentItemsMap = namedItems.groupBy { it.getName() ?: "" }

        items.forEach { item ->
            componentItemsMap[item.itemId]?.forEach { componentItem ->
                item.isFavorite?.let { isFavorite ->
                    ContentType.setFavorite(componentItem, isFavorite)
                }
            }
            // Removal matches the component's collectionId as well as the item name, so an item
            // leaves only the rail named by componentId, while favourites apply across all rails.
            if (item.isToRemove == true) {
                lunaComponents.forEach {
                    val componentsToRemove = it.componentItems.filter { componentItem ->
                        componentItem.getName() == item.itemId && it.collectionId == item.componentId
                    }
                    it.removeComponents(componentsToRemove)
                }
            }
            // View counts are applied for every update, including one that has just removed its
            // item.
            applyItemViewCounts(item, lunaComponents, tabbedPageTabsContainerFilter)
        }
    }

    fun updateCollectionComponents(
        lunaComponents: List<BaseTemplate>,
        collectionId: String,
        collection: Collection2
    ) {
        // Every component bound to the collection is refreshed; the old items are cleared before
        // the new ones are set, and the selected tab comes from the collection's recommendations.
        lunaComponents.filter { it.collectionId == collectionId }.forEach { component ->
            component.selectedTab = collection.collectionRecommendations
            component.pagination = collection.pagination
            component.setItems(collection.items, clearExistingItems = true)
            appendCollectionItems(component, collection)
        }
    }

    private fun appendCollectionItems(
        lunaComponent: BaseTemplate,
        collection: Collection2
    ) {
        // Filters are seeded only while the component has none, so repeated updates do not add the
        // selector filter again; a null selector adds nothing.
        if (lunaComponent.filterItems.isEmpty()) {
            val initialFilters =
                collection.selector?.let { Filter.fromCollection(it) }?.let { listOf(it) } ?: emptyList()
            lunaComponent.setFilterItems(lunaComponent.filterItems + initialFilters)
        }
    }

    fun loadActiveVideo(
        lunaComponent: BaseTemplate,
        lunaComponents: List<BaseTemplate>,
        callback: (List<BaseTemplate>) -> Unit
    ) {
        lunaComponent.requestActiveVideo(getActiveVideoForShowUseCase) {
            // This runs only after the active-video request completes, marking this component
            // done.
            lunaComponent.active = true

            if (lunaComponents.isNotEmpty()) {
                // Find an enabled, refreshable, and inactive component
                val anotherComponent = lunaComponents.firstOrNull {
                    // The callback is held back while any other enabled, refreshable component is
                    // still inactive, so it fires from the component whose completion leaves none
                    // pending.
                    it.shouldRefresh() && it.enabled && it.active.not()
                }
                // If no such component is found, proceed with the callback
                if (anotherComponent == null) {
                    callback(lunaComponents)
                }
            } else {
                // If lunaComponents is empty, proceed with the callback
                callback(lunaComponents)
            }
        }
    }


    fun mergeComponentItems(
        lunaComponents: List<BaseTemplate>,
        pageRefreshStrategyUseCase: TemplateEngineViewModel.PageRefreshStrategy,
        callback: (BaseTemplate) -> Unit
    ) {
        // Only a WHOLE_PAGE refresh of a non-empty list merges anything; any other strategy
        // returns without changes.
        if (lunaComponents.isNotEmpty() && pageRefreshStrategyUseCase == TemplateEngineViewModel.PageRefreshStrategy.WHOLE_PAGE) {
        val componentsMap = lunaComponents.groupBy { it.collectionId }

        // Include only uninitialized components in the filter
        val uninitializedComponents = lunaComponents.filter {
            // Only components still in AsyncRailState are filled.
            it.viewState == ComponentHandler.AsyncRailState
        }

        uninitializedComponents.forEach { luna ->
            componentsMap[luna.collectionId]
                ?.firstOrNull()
                ?.let { componentFromMap ->
                    luna.componentItems = componentFromMap.componentItems
                    // The state is switched before the update request, and the callback runs only
                    // once that request completes.
                    luna.updateViewState(ComponentHandler.RefreshTypeState)
                    luna.requestUpdate {
                        callback(luna)
                    }
                }
        }
    }
    }

    fun updateCollectionComponentsWithPagination(
        lunaComponents: List<BaseTemplate>,
        collectionId: String,
        collection: Collection2,
        pagination: Boolean,
        clearComponentsOnUpdate: Boolean
    ) {
        lunaComponents.filter { it.collectionId == collectionId }.forEach { component ->
            component.pagination = collection.pagination
            // Old items are cleared only when pagination is false and clearComponentsOnUpdate is
            // true, so a paginated load always passes false.
            component.setItems(collection.items, !pagination && clearComponentsOnUpdate)
        }
    }

    private fun applyItemViewCounts(
        item: ItemUpdateModel,
        lunaComponents: List<BaseTemplate>,
        tabbedPageTabsContainerFilter: TabSelectionHelper
    ) {
        // An update without a view count changes nothing here.
        item.numberOfViews?.let { numberOfViews ->
            lunaComponents.forEach {
                // Renderers are matched by tracking key rather than by item name.
                val componentRendererItems = it.components.filter { component ->
                    component.trackingKey == item.itemId
                }
                componentRendererItems.forEach { componentRenderer ->
                    componentRenderer.setNumberOfViews(numberOfViews)
                    if (tabbedPageTabsContainerFilter.pageComponents.isNotEmpty()) {
                        // The renderer's subtitle serves as the template id for finding the
                        // matching tab page components.
                        updateTabViewCount(tabbedPageTabsContainerFilter, numberOfViews, componentRenderer.subtitle)
                    }
                }
            }
        }
    }

    private fun updateTabViewCount(tabbedPageTabsContainerFilter: TabSelectionHelper, numberOfViews: Int, templateId: String) {
        // Only the first component of each matching page component receives the count.
        tabbedPageTabsContainerFilter.pageComponents.filter { pageComponent ->
            pageComponent.templateId == templateId
        }.forEach { pageComponent ->
            pageComponent.components[0].setNumberOfViews(numberOfViews)
        }
    }

}
