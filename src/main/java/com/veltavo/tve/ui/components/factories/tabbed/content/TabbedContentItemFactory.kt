package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.tve.ui.components.models.ListItemModel
import org.koin.core.KoinComponent

/**
 * Implementations receive the tapped list model and its index within the tabbed list.
 */
interface TabbedContentItemFactory<T : ListItemModel> : KoinComponent {

    /**Handles the selection of an item in a given TabbedContent component.**/
    fun bindItem(
        listItemModel: T,
        itemIndex: Int
    )
}
