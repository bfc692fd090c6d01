package com.veltavo.luna.presentation

import android.content.Context
import android.util.AttributeSet

/**
 * The toolbar of a modal page activity.
 */
open class LunaModalActivityToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaActivityToolbarBase(context, attrs, defStyleAttr)
