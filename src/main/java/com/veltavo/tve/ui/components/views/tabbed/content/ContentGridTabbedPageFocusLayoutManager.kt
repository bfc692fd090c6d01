package com.veltavo.tve.ui.components.views.tabbed.content

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.luna.templateengine.layoutManager.LunaPageRecyclerLayoutManager
import com.veltavo.tve.ui.components.views.component.PosterSecondaryListWidget

class ContentGridTabbedPageFocusLayoutManager(
    spanCount: Int,
    @RecyclerView.Orientation orientation: Int
) :
    LunaPageRecyclerLayoutManager(spanCount, orientation) {

    var recyclerView: RecyclerView? = null

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        return if (focused is PosterSecondaryListWidget) {
            findNextFocusAcrossRows(focused, direction)
        } else {
            super.onInterceptFocusSearch(focused, direction)
        }
    }

    fun findNextFocusAcrossRows(focused: PosterSecondaryListWidget, direction: Int): View? {
        val focusedPosition = getPosition(focused)
        val isDownDirection = direction == View.FOCUS_DOWN

        // This assumes the focused widget sits exactly three parents below its row view.
        val row = focused.parent.parent.parent as View
        val recyclerView = row.parent as? RecyclerView

        // If no parent RecyclerView is found, both positions fall back to 0.
        val currentRowPosition = recyclerView?.getChildLayoutPosition(row) ?: 0
        val lastRowPosition = recyclerView?.adapter?.itemCount?.minus(1) ?: 0

        // Only moving down from a row before the last needs handling here. Every other direction and row
        // falls through to the default search.
        if (isDownDirection && currentRowPosition < lastRowPosition) {
            val nextRowPosition =  currentRowPosition.inc()
            // The next position is the row below the current one. The scroll is started first,
            // and the lookup below returns null if that row is not laid out yet.
            recyclerView?.smoothScrollToPosition(nextRowPosition)
            val nextRow = recyclerView?.layoutManager?.findViewByPosition(nextRowPosition)
            val itemRv = nextRow?.findViewById<RecyclerView>(R.id.itemsRecyclerView)
            // Focus goes to the same column index in the next row as the one focused in the
            // current row.
            return itemRv?.layoutManager?.findViewByPosition(focusedPosition)
        }

        return super.onInterceptFocusSearch(focused, direction)
    }
}
