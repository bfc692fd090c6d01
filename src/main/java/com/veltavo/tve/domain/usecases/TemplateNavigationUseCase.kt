/*
 * Opens a template page through the SDK's feature config. It builds a page load request with an
 * empty click context, where the route type becomes the loaded-hook type and the alternate item ID
 * becomes the only hook parameter.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType

/**
 * UseCase responsible for navigation to templates
 */
class TemplateNavigationUseCase(private val lunaSDK: LunaInitializer) {

    fun navigateToTemplate(url: String, type: RouteType, alternateItemId: String?) {

        // A null alternateItemId is still passed as a single empty-string parameter, so the hook
        // params list always has one element.
        lunaSDK.featureConfig.openPage(
            PageLoadRequest(
                targetPage = url,
                pageLoadRequestContext = ItemClick.EmptyAction,
                pageLoadedHookType = type,
                pageLoadedHookParams = arrayListOf(alternateItemId.orEmpty())
            )
        )
    }
}
