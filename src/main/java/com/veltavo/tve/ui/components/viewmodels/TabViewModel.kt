/*
 * Holds a mutable tab index and publishes a genre-clicked analytics event through the tracker
 * registry when an item is selected on a page whose isTabbedShows is true.
 */
package com.veltavo.tve.ui.components.viewmodels

import androidx.lifecycle.ViewModel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Page
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.extensions.isTabbedShows

class TabViewModel(private val tveAppAnalytics: TrackerRegistry) : ViewModel() {

    var tabIndex: Int = 0

    fun updateTabIndex(tabIndex: Int) {
        this.tabIndex = tabIndex
    }

    fun trackCollectionItemSelected(
        page: Page?,
        collectionItem: CollectionItem,
    ) {
        // A null or non-tabbed page publishes nothing, and the event is built from the collection
        // item alone.
        page?.let { page1 ->
            if (page1.isTabbedShows) {
                tveAppAnalytics.publish(
                    EventFactory.createGenreClickedEvent(
                        collectionItem = collectionItem,
                    )
                )
            }
        }
    }

    companion object
}
