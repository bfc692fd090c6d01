package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.UpNextTextBinding
import com.veltavo.tve.ui.components.models.ListVideoModel

/**
 * The "up next" header row of a live schedule: shows the section title of the model it is bound to.
 */
class UpNextTextWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseComponentView<ListVideoModel>(context, attrs, defStyleAttr) {

    private lateinit var binding: UpNextTextBinding

    override fun bind(model: ListVideoModel) {
        binding.header.text = model.sectionTitle.orEmpty()
    }

    override fun getBindingView(): View {
        binding = UpNextTextBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
