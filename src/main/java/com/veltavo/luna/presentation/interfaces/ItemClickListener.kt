package com.veltavo.luna.presentation.interfaces

/**
 * Receives the click on a list item, by the item's id.
 */
interface ItemClickListener {
    fun onItemClick(id: String)
}
