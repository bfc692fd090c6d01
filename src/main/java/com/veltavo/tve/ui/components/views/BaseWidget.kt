package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet

/**
 * A component view that binds its model in [bindModel]; [bind] hands the model to it, so a widget
 * can be bound through either name.
 */
abstract class BaseWidget<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseComponentView<T>(context, attrs, defStyleAttr) {

    abstract fun bindModel(model: T)

    override fun bind(model: T) = bindModel(model)
}
