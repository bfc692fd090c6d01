package com.veltavo.tve.ui.components.views.contentgrid

import androidx.recyclerview.widget.DiffUtil
import com.veltavo.tve.ui.components.models.ListItemModel

/**
 * Items match by id. A matching id with unequal contents is dispatched as a change, not a removal
 * and insertion.
 */
class ContentGridDiffCallback(
    private val oldListItemModelsList: List<ListItemModel>,
    private val newListItemModelsList: List<ListItemModel>
) : DiffUtil.Callback() {
    /**
     * The old list is read lazily. The caller must not change it before calculateDiff returns.
     */
    override fun getOldListSize() = oldListItemModelsList.size

    override fun getNewListSize() = newListItemModelsList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldListItemModelsList[oldItemPosition].id == newListItemModelsList[newItemPosition].id
    }

    /**
     * Check if item contents are same
     *
     * @param oldItemPosition is position in old items list
     * @param newItemPosition is position in new items list
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldListItemModelsList[oldItemPosition] == newListItemModelsList[newItemPosition]
}
