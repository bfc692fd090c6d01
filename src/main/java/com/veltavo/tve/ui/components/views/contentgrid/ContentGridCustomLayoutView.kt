/*
 * A content grid that inflates the detail-list layout instead of the rail layout. It always adds a
 * ListItemDecoration built from its own context and passes no state holder, so scroll state is
 * never saved or restored for it.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.ComponentDetailListBinding
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.views.ListItemDecoration

class ContentGridCustomLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CardViewConfig = CardViewConfig()
) : BaseContentGridView(context, attrs, defStyleAttr, config, ListItemDecoration(context)) {

    override fun getBindingView(): View {
        val binding = ComponentDetailListBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
