/*
 * Declares the base for factories that build a LunaPageView inside a container view for a page
 * owner; componentId is the key under which a factory is registered and looked up.
 */
package com.veltavo.luna.templateengine

import android.view.ViewGroup
import com.veltavo.luna.presentation.pagerenderer.PageOwner
import com.veltavo.luna.templateengine.layoutManager.LunaPageLayoutManagerProvider

abstract class PageFactory(internal val componentId: String) {


    internal abstract fun createPage(viewContainer: ViewGroup,
                                     viewModelStoreLifecycleOwnerProvider: PageOwner,
                                     templateId: String = "",
                                     lunaPageLayoutManagerProvider: LunaPageLayoutManagerProvider? = null
    ): LunaPageView

    companion object
}
