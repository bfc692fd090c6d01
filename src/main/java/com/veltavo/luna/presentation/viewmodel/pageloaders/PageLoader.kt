/*
 * Base for page loaders. It holds the request, use case and tracker, supplies a page source that
 * prefers a preloaded page over a use-case fetch, and sends page-loaded and page-error analytics
 * events tagged with the request.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.analytics.AnalyticsEvents
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.PageLoadRequest
import io.reactivex.Single

open class PageLoader(
    private val pageLoadRequest: PageLoadRequest,
    private val getPageUseCase: PageUseCase,
    private val userAnalyticsFeature: AnalyticsTracker
) {
    open fun load(preLoadedPage: Page? = null) {
        // The base body throws NotImplementedError, so each loader must override load.
        TODO("must be implemented by concrete classes")
    }

    /**
     * Uses the preloaded page without calling the use case. Otherwise it fetches targetPage with
     * the request's content filters.
     */
    open fun getPageSingle(preLoadedPage: Page?): Single<Page> {
        return if (preLoadedPage != null) {
            Single.just(preLoadedPage)
        } else {
            getPageUseCase.getPage(pageLoadRequest.targetPage, pageLoadRequest.contentFiltersMap)
        }
    }

    /**
     * Callers pass the request explicitly; the constructor's request is not used here.
     */
    fun trackPageLoaded(
        pageLoadRequest: PageLoadRequest,
        pageUid: String,
        routeId: String,
        loadingTime: Long,
    ) {
        val loadedEvent =
            AnalyticsEvents.createPageLoadedEvent(pageUid, routeId, loadingTime)
        userAnalyticsFeature.track(
            loadedEvent,
            pageLoadRequest
        )
    }

    fun trackPageError(
        pageLoadRequest: PageLoadRequest,
    ) {
        val pageError = AnalyticsEvents.createPageErrorEvent()
        userAnalyticsFeature.track(
            pageError,
            pageLoadRequest
        )
    }
}
