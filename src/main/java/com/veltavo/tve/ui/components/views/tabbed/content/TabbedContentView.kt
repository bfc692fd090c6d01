/*
 * Base widget for tabbed content that pairs a labels adapter with an items adapter, both passed in
 * by subclasses or callers. Construction wires the click listeners into the adapters. bindModel
 * passes the element type to the labels, makes pagination observe the model's renderer and keeps
 * that renderer, which loadNextPage later uses to request the next page immediately. The model
 * works out which label and item to preselect from the selected show's viewing history.
 */
package com.veltavo.tve.ui.components.views.tabbed.content

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.data.models.MediaInfo2
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.ui.components.views.BaseWidget
import com.veltavo.tve.ui.components.views.OnItemClickListener

abstract class TabbedContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    onFilterClickListener: OnItemClickListener<LabelsModel>? = null,
    onTabbedItemClickListener: TabbedContentItemFactory<ListItemModel>? = null,
    val labelsAdapter: TabbedLabelsAdapter<*>? = null,
    val itemsAdapter: TabbedItemsAdapter<*>? = null,
    private val infinitePagination: PaginationController? = null
) : BaseWidget<TabbedContentView.TabbedContentModel>(context, attrs, defStyleAttr) {
    var componentRenderer: ComponentRenderer? = null

    init {
        labelsAdapter?.itemClickListener = onFilterClickListener
        itemsAdapter?.itemClickListener = onTabbedItemClickListener
    }

    override fun bindModel(model: TabbedContentModel) {
        labelsAdapter?.setElementType(model.elementType)
        infinitePagination?.observe(model.componentRenderer)
        componentRenderer = model.componentRenderer
    }

    /**
     * Does nothing until bindModel has stored a renderer, or when no pagination controller was
     * given.
     */
    fun loadNextPage() {
        componentRenderer?.let {
            infinitePagination?.paginate(it, PaginationRequest.RequestType.ImmediateRequest)
        }
    }

    data class TabbedContentModel(
        val title: String,
        val labels: List<LabelsModel>,
        val items: List<ListVideoModel>,
        val componentRenderer: ComponentRenderer,
        val elementType: ElementType,
        val selectedShow: Show? = null
    ) {
        private val selectedShowModel = selectedShow?.activeVideoForShow
        private val canScrollBack = selectedShowModel?.viewingHistory?.canScrollBack ?: false
        private val canScrollForward = selectedShowModel?.viewingHistory?.canScrollForward ?: false
        val highlightedLabelIndex = labels.indexOfFirst { it.isSelected }
        /**
         * A season label is preselected only for a show that was started and not completed; for
         * example, season 2 matches the label named "2". Otherwise the index is -1.
         */
        val selectedLabelIndex = when {
            (canScrollBack && !canScrollForward) -> labels.indexOfFirst { it.name == selectedShowModel?.seasonNumber.toString() }
            else -> -1
        }
        /**
         * Uses the same condition, matching items by episode number, and gives -1 when no item
         * matches.
         */
        val selectedItemIndex = when {
            (canScrollBack && !canScrollForward) -> items.indexOfFirst { it.episodeNumber == selectedShowModel?.episodeNumber }
            else -> -1
        }
        /**
         * Checks for -1 first so labels[-1] is never read; this is true only when the preselected
         * season is also the highlighted label.
         */
        val selectedLabelHighlighted = selectedLabelIndex != -1 && labels[selectedLabelIndex].isSelected


        companion object
    }
}

// Started and not finished: a watched position to go back to, and nothing past the end.
private val MediaInfo2.canScrollBack: Boolean
    get() = (position ?: 0L) > 0L

/**
 * True only for an explicit completed == true; a null value counts as not completed.
 */
private val MediaInfo2.canScrollForward: Boolean
    get() = completed == true
