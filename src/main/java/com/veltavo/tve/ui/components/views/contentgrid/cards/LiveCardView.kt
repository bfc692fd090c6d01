/*
 * Live-page card that shows one of two children of a ViewFlipper, chosen per model: an up-next
 * text row or a highlight mini layout, each bound with the same video model.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.BaseFlattenedHighlightMiniWidgetBinding
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.BaseComponentView

class LiveCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseComponentView<ListVideoModel>(
    context, attrs, defStyleAttr
) {

    private lateinit var binding: BaseFlattenedHighlightMiniWidgetBinding

    /**
     * Inflates without attaching; binding is set only here, so this must run before bind.
     */
    override fun getBindingView(): View {
        binding = BaseFlattenedHighlightMiniWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListVideoModel) {
        binding.viewFlipper.visibility = View.VISIBLE
        // The flag picks the child, and displayedChild takes the LivePageLayoutPosition ordinal,
        // so the enum order must match the order of the children in the flipper layout.
        if (model.isUpNextTextViewItem) {
            binding.viewFlipper.displayedChild = LivePageLayoutPosition.LIVE_PAGE_UP_NEXT_TEXT_LAYOUT_POSITION.ordinal
            binding.upNextText.bind(model)
        } else {
            binding.viewFlipper.displayedChild = LivePageLayoutPosition.LIVE_PAGE_HIGHLIGHT_MINI_LAYOUT_POSITION.ordinal
            binding.upNextLayout.bind(model)
        }
    }
}
