/*
 * Shows the label strip of a tabbed content view, handing a new HighlightLabelsAdapter, the click
 * listeners and the pagination controller to TabbedContentView. getBindingView inflates
 * LinksBinding, the init block wires the recycler view to labelsAdapter, and each bindModel passes
 * the model to the base class before replacing the adapter's labels.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.LinksBinding
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView

class HighlightTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    onFilterClickListener: OnItemClickListener<LabelsModel>? = null,
    onTabbedItemClickListener: TabbedContentItemFactory<ListItemModel>? = null,
    infinitePagination: PaginationController? = null
) : TabbedContentView(
    context,
    attrs,
    defStyleAttr,
    onFilterClickListener,
    onTabbedItemClickListener,
    HighlightLabelsAdapter(),
    infinitePagination = infinitePagination
) {

    private lateinit var binding: LinksBinding

    /**
     * binding is lateinit, so this block relies on getBindingView having already run during
     * superclass construction; otherwise reading it throws UninitializedPropertyAccessException.
     */
    init {
        with(binding) {
            recyclerView.apply {
                adapter = labelsAdapter
                // The recycler view's own size does not change with its content, so adapter
                // updates skip re-measuring it.
                setHasFixedSize(true)
            }
        }
    }

    override fun getBindingView(): View {
        binding = LinksBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bindModel(model: TabbedContentModel) {
        super.bindModel(model)
        // Skipped when labelsAdapter is null.
        labelsAdapter?.itemsList = model.labels
    }
}
