package com.veltavo.tve.presentation.factories.tabbed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.presentation.pagerenderer.PageOwner
import com.veltavo.luna.presentation.viewmodel.TabbedPageViewModel
import com.veltavo.luna.templateengine.LunaPageView
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.layoutManager.LunaPageLayoutManagerProvider as LayoutManagerProvider
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * Represents a simple page.
 *
 * Selects the tab requested through the page load request before loading the page,
 * using the ViewModel layer (via [TabbedPageViewModel]).
 */
class SimplePage(
    container: ViewGroup,
    owner: PageOwner,
    lifecycleOwner: LifecycleOwner,
    layoutManagerProvider: LayoutManagerProvider?,
    viewModelStoreOwner: ViewModelStoreOwner,
) : LunaPageView(container, lifecycleOwner, layoutManagerProvider, viewModelStoreOwner) {

    /**
     * The layout is attached to the container during construction.
     */
    init {
        // Inflate the base layout for the simple page
        LayoutInflater.from(container.context)
            .inflate(R.layout.luna_simple_page, container, true)
    }

    /**
     * View model of this page, resolved lazily through Koin.
     *
     * It is scoped to the owner's view model store.
     */
    override val viewModel: TabbedPageViewModel by lazy {
        // Defined in Luna's graph, which the page (a Luna KoinComponent) resolves from.
        getKoin().getViewModel(owner.getViewModelStoreOwner(), TabbedPageViewModel::class, null, null)
    }

    /**
     * Selects the tab at [tabIndex] unless it is null or -1.
     *
     * @param tabIndex The index of the tab to select.
     */
    fun selectTab(tabIndex: Int?) {
        // Null and -1 both mean no tab was requested, so the current selection stays.
        tabIndex?.takeIf { it != -1 }
            ?.let {
                viewModel.selectedComponentIndex = it
            }
    }

    /**
     * Selects the tab given in the request's filters, removes that filter and loads the page.
     *
     * Overrides [LunaPageView.refreshPage] to apply page-specific loading behavior.
     *
     * @param pageLoadRequest Describes the content to be loaded for this page.
     * @param preFetchedPage Optional prefetched page data.
     * @param forceWholePageRefresh Whether the whole page is refreshed.
     */
    override fun refreshPage(
        pageLoadRequest: PageLoadRequest,
        preFetchedPage: Page?,
        forceWholePageRefresh: Boolean,
    ) {
        // A filter value that is not a number makes toInt throw here, before any loading starts.
        // For example, "2" selects index 2.
        selectTab(pageLoadRequest.contentFiltersMap["SELECTED_TAB_INDEX"]?.toInt())
        // The tab filter is removed from the shared map before the load, so the index only selects
        // a tab and is not sent on as a content filter.
        pageLoadRequest.contentFiltersMap.remove("SELECTED_TAB_INDEX")
        super.refreshPage(pageLoadRequest, preFetchedPage, forceWholePageRefresh)
    }
}
