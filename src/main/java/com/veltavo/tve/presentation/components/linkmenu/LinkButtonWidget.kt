/*
 * Renders one link item as a button. The label is the item's title, or, for items with an icon,
 * the string resource of their link type. bind reads the lateinit binding, so getBindingView must
 * have run first or the access throws.
 */
package com.veltavo.tve.presentation.components.linkmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.ahcgo.R
import com.veltavo.tve.databinding.LinkButtonWidgetBinding
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkItemWithIcon
import com.veltavo.tve.ui.components.views.BaseComponentView

open class LinkButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseComponentView<LinkItem>(context, attrs, defStyleAttr) {

    private lateinit var binding: LinkButtonWidgetBinding

    override fun bind(model: LinkItem) {
        with(binding) {
            val label =
                if (model is LinkItemWithIcon) titleText.context.getString(model.linkType.stringId) else model.title
            titleText.text = label
            // The accessibility text places the same label inside a formatted string resource, so
            // screen readers hear the label within that template.
            titleText.contentDescription =
                titleText.context.getString(R.string.about_page_button_name, label)
        }
    }

    override fun getBindingView(): View {
        // Each call inflates a fresh binding and replaces the one stored earlier.
        binding = LinkButtonWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
