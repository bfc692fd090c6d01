/*
 * Inflates the HideComponentLinksBinding layout as a widget for a tabbed content model and leaves
 * bindModel empty, so it looks the same whatever model it gets.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.HideComponentLinksBinding
import com.veltavo.tve.ui.components.views.BaseWidget
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView.TabbedContentModel

class HighlightEmptyView @JvmOverloads constructor(context: Context) :
    BaseWidget<TabbedContentModel>(context) {
    override fun getBindingView(): View {
        // attachToParent is false, so the root is returned without being added to this view.
        val binding = HideComponentLinksBinding.inflate(
            LayoutInflater.from(context), this, false
        )
        return binding.root
    }

    override fun bindModel(model: TabbedContentModel) {
        // nop
    }
}
