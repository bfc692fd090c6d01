/*
 * Shows a row of tabs, one per collection item, and passes each user tab change to the click
 * listener, the shared TabViewModel and tracking. The binding comes from getBindingView, and bind
 * needs it: bind stores the model, seeds the view model's index, rebuilds the tabs, then attaches
 * the listener and selects the stored index. refreshTabs and onAttachedToWindow select that index
 * with all listeners removed, so restoring the selection does not count as a pick. The unselected
 * flag gates onTabSelected: a selection is handled only after onTabUnselected has set the flag.
 */
package com.veltavo.tve.ui.components.views.tabbed.page

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.databinding.TabbedPageTabsContainerBinding
import com.veltavo.tve.extensions.toPixels
import com.veltavo.tve.ui.components.viewmodels.TabViewModel
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

@SuppressLint("ViewConstructor")
class ShowFilterComponent @JvmOverloads constructor(
    val arguments: BaseTemplate.Arguments,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val onItemClicked: OnItemClickListener<CollectionItem>? = null,
    val holdingPage: Page?
) : BaseComponentView<ShowFilterComponent.ShowFilterComponentModel>(context, attrs, defStyleAttr) {

    lateinit var binding: TabbedPageTabsContainerBinding
    /**
     * Set by onTabUnselected and cleared by bind and by each handled selection; while false,
     * onTabSelected ignores the event.
     */
    var unselected = false
    private lateinit var model: ShowFilterComponentModel

    /**
     * Resolved from the arguments' view-model store owner, not this view, so the tab index lives
     * in that owner's scope and survives rebinding.
     */
    private val viewModel: TabViewModel by arguments.viewModelStoreOwner.viewModel()

    override fun getBindingView(): View {
        binding = TabbedPageTabsContainerBinding.inflate(LayoutInflater.from(context), this, false)
        // Must run after inflate because it reads binding.tabLayout.
        adjustTabHeight()
        return binding.root
    }

    // adjust tab height by changing its value
    fun adjustTabHeight() {
        // Height is the larger of a fixed minimum and the 16sp text size plus spacing, so larger
        // user font scales grow the bar; e.g. if 30.toPixels gives 60, 10.toPixels gives 20 and
        // 16sp is 32px, the text value is 52 and the height stays 60.
        val defaultHeightPixels = 30.toPixels(context)
        val defaultMarginsAndPaddingPixels = 10.toPixels(context)
        val defaultFontSizePixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            16F,
            context.resources.displayMetrics
        ).toInt() + defaultMarginsAndPaddingPixels
        val suggestedHeight = if (defaultFontSizePixels < defaultHeightPixels) defaultHeightPixels else defaultFontSizePixels

        // Reassigning the params object, not only mutating it, makes the view request a new
        // layout.
        val params = binding.tabLayout.layoutParams
        params.height = suggestedHeight
        binding.tabLayout.layoutParams = params
    }

    override fun bind(model: ShowFilterComponentModel) {
        this.model = model
        unselected = false
        // Seeded first because populateTabs and attachTabLayout both read viewModel.tabIndex.
        viewModel.updateTabIndex(model.selectedTabIndex)

        binding.tabLayout.let {
            populateTabs(it, model)
            attachTabLayout(it)
        }
    }

    fun attachTabLayout(tabLayout: TabLayout) {
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        val selectedTab = tabLayout.getTabAt(viewModel.tabIndex)
        tabLayout.selectTab(selectedTab)
    }

    fun refreshTabs() {
        val tabLayout = binding.tabLayout
        // Clearing removes every listener on the tab layout, so the programmatic select below
        // reaches none; the shared listener is added back afterwards.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.getTabAt(viewModel.tabIndex)?.select()
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab is treated as position 0, and the range check stops an index past the
            // collections list from being read.
            val position = tab?.position ?: 0
            val isInRange = position < model.collections.size
            if (unselected && isInRange) {
                trackTabSelection(position)
                // The click callback gets the same item and position that are then stored in the
                // view model and sent to collection tracking.
                onItemClicked?.onItemClick(model.collections[position], position)
                viewModel.updateTabIndex(position)
                unselected = false

                viewModel.trackCollectionItemSelected(holdingPage, model.collections[position])
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            unselected = true
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // do nothing
        }
    }

    /**
     * Removing all tabs first keeps rebinding from appending duplicates; only the tab at the view
     * model's index is created selected.
     */
    fun populateTabs(tabLayout: TabLayout, model: ShowFilterComponentModel) {
        tabLayout.removeAllTabs()
        model.collections.forEachIndexed { index, item ->
            tabLayout.addTab(
                tabLayout.newTab().setText(item.collection?.title),
                index,
                index == viewModel.tabIndex
            )
        }
    }

    private fun trackTabSelection(position: Int) {
        val itemTitle = model.collections[position].collection?.title
        // Tracks only titled items; the elvis fallback only satisfies the non-null parameter.
        if (itemTitle.isNotNullOrEmpty())
            ApptentiveTracker().trackSelectedEvent(itemTitle ?: "")
    }

    /**
     * Tab positions follow the order of collections; selectedTabIndex seeds the view model on each
     * bind.
     */
    data class ShowFilterComponentModel(
        val collections: List<CollectionItem>,
        val selectedTabIndex: Int
    )

    /**
     * Reattaching restores the selection from the view model in the same listener-free way as
     * refreshTabs; binding must already be inflated.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val tabLayout = binding.tabLayout
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.getTabAt(viewModel.tabIndex)?.select()
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    companion object
}
