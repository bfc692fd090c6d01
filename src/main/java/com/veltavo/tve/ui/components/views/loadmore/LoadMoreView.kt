/*
 * Shows a load-more button and, on click, asks the pagination controller for an immediate next
 * page from the bound ComponentRenderer. getBindingView must run before bind, because bind writes
 * through the lateinit binding.
 */
package com.veltavo.tve.ui.components.views.loadmore

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.tve.databinding.LayoutButtonLoadMoreBinding
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.views.BaseComponentView

class LoadMoreView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val infinitePagination: PaginationController? = null
) : BaseComponentView<LoadMoreView.LoadMoreData>(
    context,
    attrs,
    defStyleAttr,
) {

    private lateinit var binding: LayoutButtonLoadMoreBinding

    data class LoadMoreData(
        val shouldShow: Boolean,
        val componentRenderer: ComponentRenderer
    )

    override fun bind(loadMoreData: LoadMoreData) {
        /**
         * GONE rather than INVISIBLE, so a hidden button takes no space.
         */
        binding.button.visibility = if (loadMoreData.shouldShow) {
            VISIBLE
        } else {
            GONE
        }
        /**
         * Each bind replaces the listener, so a click always paginates the most recently bound
         * renderer; with no controller the click does nothing.
         */
        binding.button.setOnClickListener {
            infinitePagination?.paginate(loadMoreData.componentRenderer, PaginationRequest.RequestType.ImmediateRequest)
        }
    }

    /**
     * Returns the button itself, not the inflated root, while keeping the whole binding.
     */
    override fun getBindingView(): View =
        LayoutButtonLoadMoreBinding.inflate(LayoutInflater.from(context), this, false).also {
            binding = it
        }.button
}
