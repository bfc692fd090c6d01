/*
 * Binds a list item into a poster-primary card. getBindingView inflates the layout and keeps its
 * binding, and bind sets the title, content description and poster image through that binding.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.PrimaryCardBinding
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.loadImageWithPlaceholder

/**
 * Card of a poster-primary content grid: the poster image with the item's title.
 */
class PosterPrimaryCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImpressionCardView(context, attrs, defStyleAttr) {

    /**
     * This lateinit property throws if it is read before getBindingView has run.
     */
    private lateinit var binding: PrimaryCardBinding

    override fun getBindingView(): View {
        binding = PrimaryCardBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListItemModel) {
        binding.title.text = model.title
        // The title also serves as the card's content description for accessibility.
        contentDescription = model.title
        binding.image.loadImageWithPlaceholder(model.image)
    }
}
