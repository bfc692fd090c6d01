package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

/** Layout manager of a content grid rail. */
class ContentGridRailFocusManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout)

/** Layout manager of a content grid shown as a grid (the my-list grids); at least one column. */
class ContentGridMyListGridLayoutManager(
    context: Context,
    numColumns: Int
) : GridLayoutManager(context, numColumns.coerceAtLeast(1))
