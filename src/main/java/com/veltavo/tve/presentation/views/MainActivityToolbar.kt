package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.presentation.LunaMainActivityToolbar

/**
 * The main screen's toolbar: app logo, affiliate logo or name, and the cast button.
 */
class MainActivityToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaMainActivityToolbar(context, attrs, defStyleAttr)
