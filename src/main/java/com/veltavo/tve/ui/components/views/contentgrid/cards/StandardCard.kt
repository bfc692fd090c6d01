package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.veltavo.tve.databinding.StandardItemBinding
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.loadImageWithPlaceholder

/**
 * Card of a standard content grid: the item's image with its title.
 */
class StandardCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImpressionCardView(context, attrs, defStyleAttr) {

    private lateinit var binding: StandardItemBinding

    override fun getBindingView(): View {
        binding = StandardItemBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListItemModel) {
        binding.title.text = model.title
        contentDescription = model.title
        binding.imageContainer.image.loadImageWithPlaceholder(model.image)
        // The badge shows only for a new video, as the other cards have it.
        binding.customBadge.isVisible = (model as? ListVideoModel)?.isNew == true
        binding.customBadge.showNewBadge()
    }
}
