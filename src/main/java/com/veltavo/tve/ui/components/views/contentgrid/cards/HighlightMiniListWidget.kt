package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightMiniWidget

/**
 * The mini highlight card as an item of a flattened live list.
 */
class HighlightMiniListWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HighlightMiniWidget(context, attrs, defStyleAttr)
