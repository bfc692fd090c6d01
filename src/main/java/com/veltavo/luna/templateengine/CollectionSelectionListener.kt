package com.veltavo.luna.templateengine

/**
 * Told when a component asks for (more of) the collection it shows.
 */
interface CollectionSelectionListener {
    fun onCollectionSelected(collectionId: String)
}
