/*
 * Loads a page's components like ComponentPageLoader, then passes them through
 * ActiveVideoComponentsLoader before delivery, so the callback receives the helper's list.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.presentation.viewmodel.helpers.ActiveVideoComponentsLoader
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import org.koin.core.inject

internal class HelperPageLoader(
    pageLoaderParams: PageLoaderParams<List<BaseTemplate>>,
    pageLoadRequest: PageLoadRequest,
    userAnalyticsFeature: AnalyticsTracker,
    getPageUseCase: PageUseCase
) : ComponentPageLoader(pageLoaderParams, pageLoadRequest, userAnalyticsFeature, getPageUseCase) {
    private val helper by inject<ActiveVideoComponentsLoader>()

    override fun load(preLoadedPage: Page?) {
        // The helper step runs after the shared transformer, and its errors go to the same error
        // tracking and logging as fetch errors.
        fetchPage(preLoadedPage)
            .flatMap { components ->
                helper.getComponentsForPageRequest(pageLoadRequest, components)
            }
            .subscribeAndDispose()
    }
}
