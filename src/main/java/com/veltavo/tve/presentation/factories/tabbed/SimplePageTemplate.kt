package com.veltavo.tve.presentation.factories.tabbed

import android.view.ViewGroup
import com.veltavo.luna.presentation.pagerenderer.PageOwner
import com.veltavo.luna.templateengine.LunaPageView
import com.veltavo.luna.templateengine.PageFactory
import com.veltavo.luna.templateengine.layoutManager.LunaPageLayoutManagerProvider as LayoutManagerProvider

/**
 * Page factory that creates [SimplePage] instances.
 *
 * @param componentId The component identifier.
 * @param customLayoutManagerProvider Layout manager provider used instead of the one passed to [createPage], if set.
 */
class SimplePageTemplate(
    componentId: String,
    private val customLayoutManagerProvider: LayoutManagerProvider? = null,
) : PageFactory(componentId) {

    /**
     * Create an initialized [SimplePage] instance.
     *
     * @param viewContainer The ViewGroup that will hold the page's content.
     * @param viewModelStoreLifecycleOwnerProvider Provides the view model store and lifecycle owner.
     * @param templateId The identifier for the Luna content template.
     * @param lunaPageLayoutManagerProvider Layout manager provider used when no custom one is set.
     */
    override fun createPage(
        viewContainer: ViewGroup,
        viewModelStoreLifecycleOwnerProvider: PageOwner,
        templateId: String,
        lunaPageLayoutManagerProvider: LayoutManagerProvider?,
    ): LunaPageView {
        val lifecycleOwner = viewModelStoreLifecycleOwnerProvider.getLifecycleOwner()
        // A custom provider set on the template always wins over the one passed in; with the
        // default null the passed one is used.
        val layoutProvider = customLayoutManagerProvider ?: lunaPageLayoutManagerProvider
        val viewModelStoreOwner = viewModelStoreLifecycleOwnerProvider.getViewModelStoreOwner()
        val page = SimplePage(
            container = viewContainer,
            owner = viewModelStoreLifecycleOwnerProvider,
            lifecycleOwner = lifecycleOwner,
            layoutManagerProvider = layoutProvider,
            viewModelStoreOwner = viewModelStoreOwner
        )
        // The page is initialized before it is returned, so callers receive a ready page.
        page.initialize()
        return page
    }
}
