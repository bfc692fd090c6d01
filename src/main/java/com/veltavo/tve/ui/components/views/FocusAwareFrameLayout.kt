package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Focusable frame around an action icon or button, so focus can move to the icon on its own.
 */
open class FocusAwareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        isFocusable = true
    }
}
