package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Placeholder a rail shows while its items load; the grid view sizes it to the rail's card height
 * and hides it once items arrive.
 */
class RailLoadingShimmer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
