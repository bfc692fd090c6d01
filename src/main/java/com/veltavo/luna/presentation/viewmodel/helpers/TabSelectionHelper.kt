/*
 * Tracks which tab of a tabbed component is selected and filters incoming components so that only
 * the selected tab's collection remains. removeTabbedItems finds the tabs container by
 * componentId, picks the stored tab or a default one, blanks the title of that tab's collection
 * and drops the other tabs' collections. The selection persists across calls until pageNumber is
 * assigned, which clears it. mergeComponents either appends the filtered list to the existing
 * components or replaces them.
 */
package com.veltavo.luna.presentation.viewmodel.helpers

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.BaseTemplate

class TabSelectionHelper {
    // Changing the page drops the current tab selection
    var pageNumber = 0
        set(value) {
            field = value
            selectedTabIndex = Int.MIN_VALUE
        }
    var tabOffset = 0

    lateinit var pageComponents: List<BaseTemplate>

    /**
     * Int.MIN_VALUE means no tab has been chosen yet; selectDefaultTab then picks one and stores
     * it here.
     */
    var selectedTabIndex: Int = Int.MIN_VALUE

    internal fun mergeComponents(
        lunaComponents: List<BaseTemplate>,
        list: List<BaseTemplate>,
        clearFirst: Boolean
    ): List<BaseTemplate> {
        val components: MutableList<BaseTemplate> = mutableListOf()

        // With clearFirst set, the existing components are dropped and only the filtered new list
        // is returned.
        if (!clearFirst) {
            lunaComponents.let { components.addAll(it) }
        }
        components.addAll(removeTabbedItems(list))
        return components
    }

    fun removeTabbedItems(components: List<BaseTemplate>): List<BaseTemplate> {
        // Find the tabbed component
        val tabbedComponent = components.firstOrNull {
            it.componentId == "tabbed-page-tabs-container" ||
                it.componentId == "tabbed-component"
        }
        // Without a tabs container, or with no tabs in it, the list is returned unfiltered.
        if (tabbedComponent == null || tabbedComponent.componentItems == null ||
            tabbedComponent.componentItems.isEmpty()
        ) {
            return components
        }

        // Select one of the tabs by default (first with content, or first by default)
        val defaultTab = selectDefaultTab(tabbedComponent)

        //Set to empty string the title of the selected tab
        components.firstOrNull { it.collectionId == defaultTab.collection?.id }?.title = ""

        // Remove the rest of the tabs content
        val otherTabsWithContent = tabbedComponent.componentItems.filter { it != defaultTab }
        // A tab without a collection contributes no id, so no component is dropped on its behalf.
        val otherTabItemsIds = otherTabsWithContent.mapNotNull { it.collection?.id }

        return components.filter { !otherTabItemsIds.contains(it.collectionId) }
    }

    private fun selectDefaultTab(
        tabbedComponent: BaseTemplate
    ): CollectionItem {
        val tabs = tabbedComponent.componentItems
        // A stored index must lie within this tab list, because it is used as is.
        if (selectedTabIndex != Int.MIN_VALUE) {
            tabbedComponent.index = selectedTabIndex
            return tabs[selectedTabIndex]
        }

        selectedTabIndex = when {
            tabbedComponent.subtitle.contains("search", true) ||
                    tabbedComponent.subtitle.contains("show", true) -> {
                // Example: with tabs holding 0, 3 and 5 items and a subtitle containing "Show" in
                // any case, index 1 is chosen. If every tab is empty, index 0 is chosen.
                tabs.indexOfFirst { it.collection?.items.orEmpty().isNotEmpty() }
                    .takeIf { it != -1 } ?: 0
            }

            else -> 0
        }
        tabbedComponent.index = selectedTabIndex

        return tabs[selectedTabIndex]
    }

    internal fun resetTabSelection() {
        // Assigning pageNumber also clears selectedTabIndex through its setter.
        pageNumber = 0
    }

    internal fun selectTab(index: Int) {
        selectedTabIndex = index
    }

    companion object
}
