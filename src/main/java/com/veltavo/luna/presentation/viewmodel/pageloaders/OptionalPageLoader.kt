/*
 * Component loader that only renders a page supplied by the caller and never fetches one itself.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest

internal class OptionalPageLoader(
    pageLoaderParams: PageLoaderParams<List<BaseTemplate>>,
    pageLoadRequest: PageLoadRequest,
    userAnalyticsFeature: AnalyticsTracker,
    getPageUseCase: PageUseCase
) : ComponentPageLoader(pageLoaderParams, pageLoadRequest, userAnalyticsFeature, getPageUseCase) {
    override fun load(preLoadedPage: Page?) {
        // With null nothing happens: earlier subscriptions are not cleared, and neither the
        // callback nor analytics are triggered.
        if (preLoadedPage != null)
            super.load(preLoadedPage)
    }
}
