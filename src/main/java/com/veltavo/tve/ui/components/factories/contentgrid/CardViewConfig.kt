/*
 * Holds the layout options for one content grid card view. Every field has a default, so callers
 * pass only the values that differ.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

import androidx.annotation.LayoutRes

data class CardViewConfig(
    val numColumns: Int = 0,
    val isGrid: Boolean = false,
    val isHorizontal: Boolean = true,
    val template: ContentGridType = ContentGridType.STANDARD,
    val hideTitle: Boolean = false,
    @LayoutRes val noItemsLayout: Int? = null,
    val loadMore: Boolean = false
)
