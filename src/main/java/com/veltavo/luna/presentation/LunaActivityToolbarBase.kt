package com.veltavo.luna.presentation

import android.content.Context
import android.util.AttributeSet

/**
 * The toolbar of a Luna activity. It gets the first chance at a back press and is destroyed with
 * its activity.
 */
open class LunaActivityToolbarBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaToolbarBase(context, attrs, defStyleAttr) {

    /**
     * True when the toolbar consumed the back press; the base toolbar consumes none.
     */
    open fun handleBackPress(): Boolean = false

    open fun destroy() {}
}
