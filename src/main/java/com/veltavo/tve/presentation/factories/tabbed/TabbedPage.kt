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
import com.veltavo.tve.presentation.utils.isTelevision
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * Page created by [TabbedPageTemplate].
 *
 * Inflates the tabbed page layout, sets the focus group on TV and shows a loading
 * indicator while the whole page is reloaded on other devices.
 */
class TabbedPage(
    private val owner: PageOwner,
    private val container: ViewGroup,
    private val template: TabbedPageTemplate,
    lifecycleOwner: LifecycleOwner,
    layoutManagerProvider: LayoutManagerProvider?,
    viewModelStoreOwner: ViewModelStoreOwner,
) : LunaPageView(container, lifecycleOwner, layoutManagerProvider, viewModelStoreOwner) {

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
     * The layout is attached to the container straight away, so the container holds the page views
     * once construction returns.
     */
    init {
        // Inflate the base layout for the tabbed page
        LayoutInflater.from(container.context)
            .inflate(R.layout.luna_tabbed_page, container, true)

        if (container.context.isTelevision()) {
            // On TV, the view model's focus manager is pointed at the content grid group.
            viewModel.focusHandler.setFocusedId(FOCUS_GROUP_CONTENT_GRID)
        }
    }

    /**
     * Loads page data and displays a loading indicator while the whole page is refreshed.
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
        // The indicator shows only off TV and only for a whole-page refresh; partial loads and TV
        // keep the content visible.
        val shouldShowLoadingIndicator =
            !container.context.isTelevision() && forceWholePageRefresh

        if (shouldShowLoadingIndicator) {
            // Observe data loading completion and hide indicator when done
            observeRefreshEvents().observe(owner.getLifecycleOwner()) {
                template.setLoadingState(container, false)
            }

            // Trigger the loading state
            template.setLoadingState(container, true)
        }

        // Perform standard Luna page loading logic
        super.refreshPage(pageLoadRequest, preFetchedPage, forceWholePageRefresh)
    }

    companion object {
        const val FOCUS_GROUP_CONTENT_GRID = "content-grid"
    }
}
