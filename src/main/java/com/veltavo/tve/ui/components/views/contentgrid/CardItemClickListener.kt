package com.veltavo.tve.ui.components.views.contentgrid

import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel

/**
 * Receives the clicks on content grid cards that are not plain item clicks: fallback videos and
 * my-list items (with their adapter position).
 */
interface CardItemClickListener {
    fun onFallbackItemClick(item: ListVideoModel)
    fun onMyListItemClick(model: ListItemModel, position: Int)
}
