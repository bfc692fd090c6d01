package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.ui.components.models.ListItemModel

/**
 * One episode row of a flattened detail list; a tap reports the item's id to the click callback.
 */
class DetailListMiniWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val itemClickCallback: ItemClickListener? = null
) : EpisodeCard(context, attrs, defStyleAttr) {

    override fun bind(model: ListItemModel) {
        super.bind(model)
        setOnClickListener { itemClickCallback?.onItemClick(model.id) }
    }
}
