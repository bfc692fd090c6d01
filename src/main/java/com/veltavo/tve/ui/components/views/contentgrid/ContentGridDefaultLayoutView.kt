/*
 * A content grid that inflates the same rail layout as its base class. It differs only by always
 * adding a ListItemDecoration built from its context and passing no state holder, so scroll state
 * is not saved or restored.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.RailBinding
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.views.ListItemDecoration

class ContentGridDefaultLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CardViewConfig = CardViewConfig()
) : BaseContentGridView(context, attrs, defStyleAttr, config, ListItemDecoration(context)) {

    override fun getBindingView(): View {
        val binding = RailBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
