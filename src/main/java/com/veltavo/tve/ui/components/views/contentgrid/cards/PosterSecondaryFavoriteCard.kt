/*
 * Binds a favorite show into a card and makes the whole card open it. bind fills the title,
 * content description and image, and bindItem puts the click listener on the card view itself
 * rather than on a child.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.databinding.SecondaryFavoriteShowListWidgetBinding
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.loadImageWithPlaceholder

/**
 * Show card of a my-list (poster-secondary-favorite) grid: the poster image with the show's title.
 */
class PosterSecondaryFavoriteCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BindableCard(context, attrs, defStyleAttr) {

    /**
     * This property is lateinit and is set by getBindingView, so bind needs that call to have
     * happened first.
     */
    private lateinit var binding: SecondaryFavoriteShowListWidgetBinding

    override fun getBindingView(): View {
        binding = SecondaryFavoriteShowListWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListItemModel) {
        binding.title.text = model.title
        contentDescription = model.title
        binding.imageContainer.image.loadImageWithPlaceholder(model.image)
    }

    override fun bindItem(model: ListItemModel, itemClickListener: ItemClickListener?) {
        // Each bindItem replaces the previous listener, so a reused card reports its current
        // model's id. With a null listener the click does nothing.
        setOnClickListener { itemClickListener?.onItemClick(model.id) }
    }
}
