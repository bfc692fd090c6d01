/*
 * Shows the items in a rail with a load-more button under them, and never shows the labels row.
 * Binding runs the parent's bind first, which can make the labels row visible again, so it is
 * hidden once more. The items are then passed straight to the items adapter, and the button's
 * visibility and click handler are set again. Each click requests the next page through
 * `loadNextPage` and records a load-more click event that carries the button's current text.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetItemClickType
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.pagination.isEnabled
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridRailFocusManager
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView

/**
 * Hides the labels row and shows the items with a load-more button below them.
 */

class LoadMoreContentDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    lifecycleOwner: LifecycleOwner? = null,
    onFilterClickListener: OnItemClickListener<LabelsModel>? = null,
    onTabbedItemClickListener: TabbedContentItemFactory<ListItemModel>? = null,
    infinitePagination: PaginationController? = null,
) : TabbedContentDetailView(
    context = context,
    attrs = attrs,
    defStyleAttr = defStyleAttr,
    lifecycleOwner = lifecycleOwner,
    onFilterClickListener = onFilterClickListener,
    onTabbedItemClickListener = onTabbedItemClickListener,
    infinitePagination = infinitePagination
) {

    init {
        binding.run {
            // Hidden permanently here; bindModel hides it again after the parent's bind shows it.
            labelsRecyclerView.visibility = View.GONE
            // Replaces the layout manager on the items list after the parent's init has already
            // attached the items adapter.
            itemsRecyclerView.layoutManager = ContentGridRailFocusManager(context, 1, false)
        }
    }

    private fun setUpLoadMoreButton(model: TabbedContentModel) {
        with(binding.loadMoreLayout.button) {
            // The button is visible only when both checks in `shouldShowLoadMore` pass. For
            // example, an empty item list gives GONE even when pagination is enabled.
            visibility = if (shouldShowLoadMore(model)) View.VISIBLE else View.GONE
            // Each bind sets a new listener, which replaces the old one, so a click runs only one
            // handler.
            setOnClickListener { button ->
                loadNextPage()
                trackItemClick(WidgetItemClickType.WidgetItemLoadMoreButtonClick(this.text.toString()))
            }
        }
    }

    public override fun bindModel(model: TabbedContentModel) {
        super.bindModel(model)
        binding.labelsRecyclerView.visibility = View.GONE
        // Nothing happens here when `itemsAdapter` is null.
        itemsAdapter?.itemsList = model.items
        setUpLoadMoreButton(model)
    }

    /**
     * Requires a non-empty item list and pagination metadata on the component renderer that
     * reports itself enabled.
     */
    internal fun shouldShowLoadMore(model: TabbedContentView.TabbedContentModel): Boolean {
        return model.items.isNotEmpty() && model.componentRenderer.metadata.isEnabled()
    }
}
