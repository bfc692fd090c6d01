package com.veltavo.tve.presentation.factories.tabbed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.veltavo.ahcgo.R
import com.veltavo.common.findActivityFromView
import com.veltavo.common.isTvBuild
import com.veltavo.luna.presentation.pagerenderer.PageOwner
import com.veltavo.luna.templateengine.LunaPageView
import com.veltavo.luna.templateengine.PageFactory
import com.veltavo.luna.templateengine.layoutManager.LunaPageLayoutManagerProvider as LayoutManagerProvider

/**
 * Page factory that creates [TabbedPage] instances.
 *
 * @param componentId The component identifier.
 * @param customLayoutManagerProvider Layout manager provider used instead of the one passed to [createPage], if set.
 */
class TabbedPageTemplate(
    componentId: String,
    private val customLayoutManagerProvider: LayoutManagerProvider?,
) : PageFactory(componentId) {

    /**
     * Create and initialize a [TabbedPage] instance.
     */
    override fun createPage(
        viewContainer: ViewGroup,
        viewModelStoreLifecycleOwnerProvider: PageOwner,
        templateId: String,
        lunaPageLayoutManagerProvider: LayoutManagerProvider?,
    ): LunaPageView {
        val lifecycleOwner = viewModelStoreLifecycleOwnerProvider.getLifecycleOwner()
        // A custom provider set on the template always wins over the one passed in.
        val layoutProvider = customLayoutManagerProvider ?: lunaPageLayoutManagerProvider
        val viewModelStoreOwner = viewModelStoreLifecycleOwnerProvider.getViewModelStoreOwner()

        val page = TabbedPage(
            viewModelStoreLifecycleOwnerProvider,
            viewContainer,
            this,
            lifecycleOwner,
            layoutProvider,
            viewModelStoreOwner
        )
        // Initialization comes before focus is requested, so the page exists and is set up before
        // taking TV focus.
        page.initialize()

        // Optionally handle TV focus logic
        (viewContainer.findActivityFromView())?.takeIf { it.isTvBuild }?.run {
            page.pageRecycler.requestFocus()
        }

        return page
    }

    /**
     * Toggles the loading indicator and recycler visibility.
     */
    fun setLoadingState(viewContainer: ViewGroup, isLoading: Boolean) {
        val pageRecycler: View = viewContainer.findViewById(R.id.pageRecycler)
        // The recycler and progress bar are always in opposite states, so only one shows at a
        // time.
        pageRecycler.isVisible = !isLoading

        val progressBar: View = viewContainer.findViewById(R.id.progressBar)
        progressBar.isVisible = isLoading
    }
}
