/*
 * A content grid view on the poster-primary list binding with an ItemViewFactory. It is the only
 * variant here that passes a ListStateHolder to the base class.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.PosterPrimaryListBinding
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.views.ItemViewFactory

/**
 * recyclerViewStateManager defaults to null, so callers that do not supply a holder pass none to
 * the base class.
 */
class RecyclerStateCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CardViewConfig = CardViewConfig(),
    recyclerViewStateManager: ListStateHolder? = null
) : BaseContentGridView(
    context,
    attrs,
    defStyleAttr,
    config,
    ItemViewFactory(context),
    recyclerViewStateManager
) {
    /**
     * Returns a detached root from the poster-primary list binding.
     */
    override fun getBindingView(): View {
        return PosterPrimaryListBinding.inflate(LayoutInflater.from(context), this, false).root
    }
}
