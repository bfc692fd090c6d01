package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.PosterSecondaryFavoriteListBinding
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig

/**
 * DetailCardView is a content grid view that is built without an item view factory.
 *
 * @param context The context in which the view is created.
 * @param attrs The attribute set for custom view properties (default: null).
 * @param defStyleAttr The default style attribute for the view (default: 0).
 * @param config The configuration model for the card view (default: CardViewConfig()).
 */
class DetailCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CardViewConfig = CardViewConfig()
) : BaseContentGridView(
    context,
    attrs,
    defStyleAttr,
    config,
    null
) {

    /**
     * Uses the poster-secondary-favorite list binding even though the class is named for detail
     * cards.
     */
    override fun getBindingView(): View {
        return PosterSecondaryFavoriteListBinding.inflate(
            LayoutInflater.from(context),
            this,
            false
        ).root
    }
}
