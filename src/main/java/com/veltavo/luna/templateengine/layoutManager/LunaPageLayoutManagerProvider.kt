package com.veltavo.luna.templateengine.layoutManager

/**
 * Supplies a page's layout manager in place of the default LunaPageRecyclerLayoutManager.
 */
interface LunaPageLayoutManagerProvider {
    fun createLayoutManager(spanCount: Int, orientation: Int): LunaPageRecyclerLayoutManager
}
