package com.veltavo.luna.templateengine

import com.veltavo.luna.data.models.CollectionItem

/**
 * Takes the collection items a component shows; by default they replace the current ones.
 */
interface ComponentContract {
    fun setItems(collectionItems: List<CollectionItem>, clearExistingItems: Boolean = true)
}
