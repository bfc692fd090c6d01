/*
 * Chooses a page-emitting loader for a request by its hook type. All loaders share the same
 * PageLoaderParams and get their tracker and use case from Koin at creation time. Every branch
 * returns a loader whose callback receives a whole Page rather than components.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.usecases.PageUseCase2
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import org.koin.core.get

internal class DefaultLoaderFactory(private val pageLoaderParams: PageLoaderParams<Page>) :
    LoaderFactory, KoinComponent {

    override fun createLoader(pageLoadRequest: PageLoadRequest): PageLoader {
        // There is no else branch, so this when must cover every RouteType value, and adding a
        // value requires a branch here.
        return when (pageLoadRequest.pageLoadedHookType) {
            // Routes are looked up by URL, as BasicPageLoaderFactory does.
            RouteType.URL -> SinglePageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<FilteredPageUseCase>()
            )
            RouteType.SHOW -> SinglePageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<FilteredPageUseCase>()
            )
            // ALIAS uses PageUseCase2 instead of FilteredPageUseCase. PLAYLIST_PLAYER is the
            // branch that builds AliasPageLoader.
            RouteType.ALIAS -> SinglePageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<PageUseCase2>()
            )
            RouteType.PLAYLIST_PLAYER -> AliasPageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<FilteredPageUseCase>()
            )
        }
    }
}
