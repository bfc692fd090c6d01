/*
 * Base card that runs a pending impression callback once, right after its children are next drawn.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.BaseComponentView

abstract class ImpressionCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseComponentView<ListItemModel>(context, attrs, defStyleAttr) {

    var impressionEventToTrigger: (() -> Unit)? = null
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        impressionEventToTrigger?.let {
            it.invoke()
            // Clearing it means each assignment fires at most once, so later redraws stay silent
            // until a new bind sets it again.
            impressionEventToTrigger = null
        }
    }
}
