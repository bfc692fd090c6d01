/*
 * Chooses the page loader for a load request by its route type. URL requests get a UrlPageLoader
 * and SHOW requests get a HelperPageLoader. Both receive the shared params, the request and
 * dependencies resolved from Koin at call time, with FilteredPageUseCase as the page source.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType

internal class BasicPageLoaderFactory(private val pageLoaderParams: PageLoaderParams<List<BaseTemplate>>) :
    LoaderFactory, KoinComponent {
    override fun createLoader(pageLoadRequest: PageLoadRequest): PageLoader =
        when (pageLoadRequest.pageLoadedHookType) {
            // The untyped get() takes its type from UrlPageLoader's third parameter,
            // AnalyticsTracker. Any other route type, ALIAS and PLAYLIST_PLAYER among them,
            // reaches the else branch and throws IllegalArgumentException.
            RouteType.URL -> UrlPageLoader(
                pageLoaderParams,
                pageLoadRequest,
                getKoin().get(),
                getKoin().get<FilteredPageUseCase>()
            )
            RouteType.SHOW -> HelperPageLoader(
                pageLoaderParams,
                pageLoadRequest,
                getKoin().get(),
                getKoin().get<FilteredPageUseCase>()
            )

            else -> throw IllegalArgumentException("Unhandled type")
        }
}
