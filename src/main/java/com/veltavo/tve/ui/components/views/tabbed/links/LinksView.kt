/*
 * Shows a list of network links through NetworkLinksAdapter inside a RecyclerView and keeps the
 * chosen index in a shared view model. bind hands the single model's links to the adapter,
 * restores the stored selection and scrolls to it when needed. Clicks come back through
 * scrollListener, which updates both view models before forwarding to the caller's listener. The
 * list stays hidden unless there are at least two links.
 */
package com.veltavo.tve.ui.components.views.tabbed.links

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.tve.databinding.LinksBinding
import com.veltavo.tve.presentation.viewmodel.TabViewModel
import com.veltavo.tve.ui.components.views.ClickableListView
import com.veltavo.tve.ui.components.views.OnItemClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class LinksView @JvmOverloads constructor(
    arguments: BaseTemplate.Arguments,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    onLinkClickListener: OnItemClickListener<Int>?
) : ClickableListView<LinksView.LinksComponentModel>(context, attrs, defStyleAttr) {

    private lateinit var binding: LinksBinding

    private val onLinkClickListener: OnItemClickListener<Int>? = onLinkClickListener

    /**
     * Taken from the arguments' store owner, so other views using that owner see the same
     * selectedTab.
     */
    private val linkViewModel: TabViewModel by
        arguments.viewModelStoreOwner.viewModel()

    private val tabbedViewModel: com.veltavo.tve.ui.components.viewmodels.TabViewModel by
        arguments.viewModelStoreOwner.viewModel()

    private val adapter = NetworkLinksAdapter()

    private val scrollThreshold = context.resources.getInteger(R.integer.link_view_scroll_threshold_views)

    override fun getBindingView(): View {
        binding = LinksBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: List<LinksComponentModel>) {
        // The listener is set on every bind, so it is in place before the adapter is first
        // attached in bindLinks.
        adapter.onNetworkSelectedListener = scrollListener
        bindLinks(model)
    }

    private val scrollListener = object : OnItemClickListener<Int> {
        override fun onItemClick(itemModel: Int, itemIndex: Int) {
            // Stores the index, resets the tabbed view model to its first tab, and tracks the
            // title, using an empty string when the index is outside the current networks.
            linkViewModel.selectedTab = itemIndex
            tabbedViewModel.updateTabIndex(0)
            linkViewModel.trackNetworkSelection(
                adapter.networks.getOrNull(itemIndex)?.title ?: ""
            )
            this@LinksView.onLinkClickListener?.onItemClick(itemModel, itemIndex)
        }
    }

    private fun bindLinks(model: List<LinksComponentModel>) {
        with(binding.recyclerView) {
            // Networks are set on every render; the adapter is attached only once.
            // first() throws if the model list is empty; the presenter always passes a list
            // with exactly one model.
            this@LinksView.adapter.networks = model.first().links
            if (this.adapter == null) {
                this.adapter = this@LinksView.adapter
            } else {
                this@LinksView.adapter.notifyDataSetChanged()
            }
            val selectedTab = linkViewModel.selectedTab
            this@LinksView.adapter.selectedPosition = selectedTab
            // Scrolls only past the threshold: with a threshold of 3, a stored index of 5 scrolls
            // and an index of 3 does not.
            if (selectedTab > scrollThreshold) this.scrollToPosition(selectedTab)
            // Zero or one link hides the list.
            isVisible = this@LinksView.adapter.networks.size > 1
        }
    }

    data class LinksComponentModel(
        val links: List<Link>
    )
}
