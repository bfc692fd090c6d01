/*
 * Resolves a page from PlaylistPlayerStore by slug and loads it through SinglePageLoader, which
 * emits that page as is, or fetches through the use case when it is null.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.PlaylistPlayerStore
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.PageLoadRequest

internal class AliasPageLoader(
    pageLoaderParams: PageLoaderParams<Page>,
    private val loadRequest: PageLoadRequest,
    userAnalyticsFeature: AnalyticsTracker,
    getPageUseCase: PageUseCase
) : SinglePageLoader(pageLoaderParams, loadRequest, userAnalyticsFeature, getPageUseCase) {
    override fun load(preLoadedPage: Page?) {
        // The first hook param must be a String, and an empty list or another type throws here.
        // The incoming preLoadedPage is ignored.
        val slugName = loadRequest.pageLoadedHookParams.first() as String
        val someAliasPage = PlaylistPlayerStore.findPage(slugName)
        super.load(someAliasPage)
    }
}
