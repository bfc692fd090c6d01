package com.veltavo.tve.ui.components.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R

/**
 * Spaces the items of a content grid list: every item but the first gets the item gap before it.
 */
open class ListItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val spacing = context.resources.getDimensionPixelSize(R.dimen.content_grid_item_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            val horizontal = (parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)
                ?.orientation != RecyclerView.VERTICAL
            if (horizontal) outRect.left = spacing else outRect.top = spacing
        }
    }
}

/** The item spacing of the card rails. */
class ItemViewFactory(context: Context) : ListItemDecoration(context)

/** The item spacing of the show rails. */
class ShowItemViewFactory(context: Context) : ListItemDecoration(context)
