package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig

/**
 * Content grid for schedule rails: the base rail layout with no item decoration.
 */
class ScheduleCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CardViewConfig = CardViewConfig()
) : BaseContentGridView(context, attrs, defStyleAttr, config)
