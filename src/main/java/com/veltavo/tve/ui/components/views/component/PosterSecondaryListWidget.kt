/*
 * Binds one list item into a poster card. getBindingView inflates the layout and keeps its
 * binding, and bind then fills the headline, the content description and the image from the model.
 * Title and image are taken straight from the model, with no fallback of their own.
 */
package com.veltavo.tve.ui.components.views.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.SecondaryListWidgetBinding
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.ImpressionCardView
import com.veltavo.tve.ui.components.views.loadImageWithPlaceholder

/**
 * Poster card of a poster-secondary content grid: the poster image with the item's title.
 */
class PosterSecondaryListWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImpressionCardView(context, attrs, defStyleAttr) {

    /**
     * Set only in getBindingView; because the property is lateinit, a bind that runs before that
     * call throws.
     */
    private lateinit var binding: SecondaryListWidgetBinding

    override fun getBindingView(): View {
        binding = SecondaryListWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListItemModel) {
        binding.headline.text = model.title
        contentDescription = model.title
        binding.image.loadImageWithPlaceholder(model.image)
    }
}
