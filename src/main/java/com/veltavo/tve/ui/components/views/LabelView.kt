/*
 * Shows a video model's section title as a header inflated from its own binding.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.WidgetSectionTitleTextBinding
import com.veltavo.tve.ui.components.models.ListVideoModel

class LabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseComponentView<ListVideoModel>(context, attrs, defStyleAttr) {

    private lateinit var binding: WidgetSectionTitleTextBinding

    override fun bind(model: ListVideoModel) {
        // A null sectionTitle leaves whatever text the header already holds, so a reused view
        // keeps its earlier title.
        model.sectionTitle?.let {
            binding.header.text = it
        }
    }

    override fun getBindingView(): View {
        binding = WidgetSectionTitleTextBinding.inflate(LayoutInflater.from(context), this,false)
        return binding.root
    }
}
