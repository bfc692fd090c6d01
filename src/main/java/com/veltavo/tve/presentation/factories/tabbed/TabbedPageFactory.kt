/*
 * Page factory that builds a new TabbedPageTemplate on each request and hands page creation to it,
 * passing its own customLayoutManagerProvider.
 */
package com.veltavo.tve.presentation.factories.tabbed

import android.view.ViewGroup
import com.veltavo.luna.presentation.pagerenderer.PageOwner
import com.veltavo.luna.templateengine.LunaPageView
import com.veltavo.luna.templateengine.PageFactory
import com.veltavo.luna.templateengine.layoutManager.LunaPageLayoutManagerProvider as LayoutManagerProvider

class TabbedPageFactory(
    componentId: String,
    private val customLayoutManagerProvider: LayoutManagerProvider?,
) : PageFactory(componentId) {

    override fun createPage(
        viewContainer: ViewGroup,
        viewModelStoreLifecycleOwnerProvider: PageOwner,
        templateId: String,
        lunaPageLayoutManagerProvider: LayoutManagerProvider?,
    ): LunaPageView {
        // lunaPageLayoutManagerProvider is not forwarded, so only customLayoutManagerProvider
        // reaches the template.
        return createTemplate(templateId, viewContainer, viewModelStoreLifecycleOwnerProvider)
    }

    /**
     * Creates a tabbed page for [templateId], leaving the remaining page arguments at their defaults.
     */
    fun createTemplate(
        templateId: String,
        viewContainer: ViewGroup,
        viewModelStoreLifecycleOwnerProvider: PageOwner,
    ): LunaPageView {
        // templateId becomes the template's componentId, and the template is not kept after the
        // page is created.
        return TabbedPageTemplate(
            componentId = templateId,
            customLayoutManagerProvider = customLayoutManagerProvider
        ).createPage(viewContainer, viewModelStoreLifecycleOwnerProvider)
    }
}
