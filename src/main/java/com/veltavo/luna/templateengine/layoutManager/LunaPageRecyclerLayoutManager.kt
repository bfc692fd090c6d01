package com.veltavo.luna.templateengine.layoutManager

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Layout manager of a page's component list; apps may subclass it for their own focus handling.
 * The page locks its scrolling while a tabbed page is selected.
 */
open class LunaPageRecyclerLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {
    private var scrollEnabled = true

    /** Locks or unlocks the page's scrolling in its orientation. */
    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
