/*
 * Shows only the labels row, drawn on a sticky background, and keeps the items list out of view.
 * The two changes are made once, in init, which runs after the parent's init has wired the
 * adapters and the scroll listener. After that, binding and the saving and restoring of the labels
 * row's scroll state come from the parent, using the `recyclerViewStateManager` passed in here.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ahcgo.R
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.tabbed.content.ParcelableStateHolder

/**
 * Shows only the labels row on a sticky background; the items list is hidden.
 */

class StickyContentDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    lifecycleOwner: LifecycleOwner? = null,
    onFilterClickListener: OnItemClickListener<LabelsModel>? = null,
    onTabbedItemClickListener: TabbedContentItemFactory<ListItemModel>? = null,
    recyclerViewStateManager: ParcelableStateHolder? = null,
) : TabbedContentDetailView(
    context = context,
    attrs = attrs,
    defStyleAttr = defStyleAttr,
    lifecycleOwner = lifecycleOwner,
    onFilterClickListener = onFilterClickListener,
    onTabbedItemClickListener = onTabbedItemClickListener,
    recyclerViewStateManager = recyclerViewStateManager
) {

    init {
        binding.run {
            // The background is set once and is not reset when a model is bound.
            labelsRecyclerView.setBackgroundResource(R.drawable.background_sticky)
            // The parent's `bindModel` only toggles the labels row, so the items list stays GONE
            // after every bind.
            itemsRecyclerView.visibility = View.GONE
        }
    }

}
