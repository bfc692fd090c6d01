/*
 * Abstract card built on ImpressionCardView whose subclasses must implement bindItem, which binds
 * a list item model together with an optional item click listener.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.ui.components.models.ListItemModel

abstract class BindableCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImpressionCardView(context, attrs, defStyleAttr) {
  abstract fun bindItem(model: ListItemModel, itemClickListener: ItemClickListener?)
}
