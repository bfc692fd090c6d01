package com.veltavo.tve.presentation.components.linkmenu

import android.content.Context
import android.util.AttributeSet

/**
 * The sign-in / sign-out row of a links menu; the adapter leaves it as inflated (no bind, no click
 * listener of the menu).
 */
class LoginOutButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinkButtonWidget(context, attrs, defStyleAttr)
