package com.veltavo.tve.ui.components.views

/**
 * ItemClick interface for item Component view
 */
interface OnItemClickListener<S> {
    /**
     * This method is called when a View is selected.
     *
     * @param itemModel The item view model object selected.
     * @param itemIndex The item view index where the selected view is located.
     */
    fun onItemClick(itemModel: S, itemIndex: Int)
}
