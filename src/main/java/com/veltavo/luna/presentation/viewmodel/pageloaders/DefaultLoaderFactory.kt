package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.usecases.DefaultPageUseCase
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadedHookType
import org.koin.core.get

/**
 * Every branch builds a loader delivering a raw Page; the when must stay exhaustive over the hook
 * types.
 */
internal class DefaultLoaderFactory(private val pageLoaderParams: PageLoaderParams<Page>) :
    LoaderFactory, KoinComponent {

    override fun createLoader(pageLoadRequest: PageLoadRequest): PageLoader {
        return when (pageLoadRequest.pageLoadedHookType) {
            PageLoadedHookType.URL -> SinglePageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<DefaultPageUseCase>()
            )
            // Shows load through the filtered use case, so content filters in the request shape
            // the result.
            PageLoadedHookType.SHOW -> SinglePageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<FilteredPageUseCase>()
            )
            PageLoadedHookType.ALIAS -> SinglePageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<DefaultPageUseCase>()
            )
            // Playlist player requests first look up a stored page by slug before falling back to
            // fetching.
            PageLoadedHookType.PLAYLIST_PLAYER -> AliasPageLoader(
                pageLoaderParams,
                pageLoadRequest,
                get<AnalyticsTracker>(),
                get<FilteredPageUseCase>()
            )
        }
    }
}
