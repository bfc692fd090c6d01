/*
 * A content grid view whose root comes from the favorite-card binding. Its items are built by an
 * ItemViewFactory, and it uses a default CardViewConfig unless one is given.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.FavoriteCardBinding
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.views.ItemViewFactory

class FavoriteCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CardViewConfig = CardViewConfig()
) : BaseContentGridView(
    context,
    attrs,
    defStyleAttr,
    config,
    ItemViewFactory(context)
) {
    /**
     * The root is inflated with this view as parent for layout params but is not attached here.
     */
    override fun getBindingView(): View {
        return FavoriteCardBinding.inflate(LayoutInflater.from(context), this, false).root
    }
}
