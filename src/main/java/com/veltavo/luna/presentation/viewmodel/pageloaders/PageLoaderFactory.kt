/*
 * Maps each route type of a load request to a page loader, passing the shared params, the request
 * and Koin-resolved dependencies. The when has no else branch, so it must cover every RouteType,
 * and adding a route type requires a branch here. URL and ALIAS both build a ComponentPageLoader
 * but differ in page source. SHOW gets a HelperPageLoader, and PLAYLIST_PLAYER, as posted by
 * PlaylistPageRequester, gets an OptionalPageLoader.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.domain.usecases.PageUseCase2
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType

internal class PageLoaderFactory(private val pageLoaderParams: PageLoaderParams<List<BaseTemplate>>) :
    LoaderFactory, KoinComponent {
    override fun createLoader(pageLoadRequest: PageLoadRequest): PageLoader =
        when (pageLoadRequest.pageLoadedHookType) {
            RouteType.URL -> ComponentPageLoader(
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
            // ALIAS is the only branch that loads through PageUseCase2 rather than
            // FilteredPageUseCase.
            RouteType.ALIAS -> ComponentPageLoader(
                pageLoaderParams,
                pageLoadRequest,
                getKoin().get(),
                getKoin().get<PageUseCase2>()
            )
            RouteType.PLAYLIST_PLAYER -> OptionalPageLoader(
                pageLoaderParams,
                pageLoadRequest,
                getKoin().get(),
                getKoin().get<FilteredPageUseCase>()
            )
        }
}
