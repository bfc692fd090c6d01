/*
 * Binds a network item into a circle card. getBindingView inflates the layout and stores the
 * binding, and bind writes the title to both the label and the content description before it loads
 * the logo image.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.NetworkCircleWidgetBinding
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.ui.components.views.loadImageWithPlaceholder

/**
 * Round network logo card of a circle content grid, with the network's name.
 */
class NetworkCircleWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseComponentView<ListItemModel>(context, attrs, defStyleAttr) {

    /**
     * This property is lateinit and is assigned in getBindingView, so bind relies on that call
     * having run first.
     */
    private lateinit var binding: NetworkCircleWidgetBinding

    override fun getBindingView(): View {
        binding = NetworkCircleWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListItemModel) {
        binding.titleHolder.text = model.title
        contentDescription = model.title
        binding.imageHolder.loadImageWithPlaceholder(model.image)
    }
}
