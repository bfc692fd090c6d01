/*
 * Shows show items through ShowItemViewFactory on a flattened grid binding. Each bind reports one
 * impression per model before the base class binds them.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.FlattenedContentGridBinding
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.views.ShowItemViewFactory

class ShowCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CardViewConfig = CardViewConfig()
) : BaseContentGridView(
    context,
    attrs,
    defStyleAttr,
    config,
    ShowItemViewFactory(context)
) {
    /**
     * Assigned only in getBindingView, so reading it before that call throws.
     */
    private lateinit var binding: FlattenedContentGridBinding

    override fun getBindingView(): View {
        binding = FlattenedContentGridBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(models: List<ListItemModel>) {
        models.forEach {
            // Every model must be a ListShowModel, or the cast throws. Impressions go out at bind
            // time with isHorizontal false.
            impressionTracker.triggerListShowImpression(it as ListShowModel, false)
        }
        // The base bind runs only after all impressions have been sent.
        super.bind(models)
    }
}
