/*
 * Loads a page for a URL route, turns it into template components and hands them to the shared
 * refresh callback, tracking load time or failure. Each load first disposes earlier work held in
 * the shared disposable. It then chains the page fetch, component building and the params' request
 * transformer before subscribing.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import java.util.Calendar

internal open class UrlPageLoader(
    private val pageLoaderParams: PageLoaderParams<List<BaseTemplate>>,
    private val pageLoadRequest: PageLoadRequest,
    userAnalyticsFeature: AnalyticsTracker,
    getPageUseCase: PageUseCase
) : PageLoader(pageLoadRequest, getPageUseCase, userAnalyticsFeature), KoinComponent {
    /**
     * Resolved from Koin on first use, so only once a load maps a page.
     */
    private val templateBuilder by lazy { getKoin().get<TemplateComponentBuilder>() }

    override fun load(preLoadedPage: Page?) {
        // Clearing first disposes any earlier load still running, so a slower older response
        // cannot deliver its components through the callback after a newer load starts.
        pageLoaderParams.compositeDisposable.clear()

        // Filled inside map for analytics; a page with a null id or routeId is tracked with an
        // empty string.
        var pageId = ""
        var routeId = ""
        val fetchStartTime = Calendar.getInstance().timeInMillis
        val loadDisposable = getPageSingle(preLoadedPage)
            .map {
                pageId = it.id ?: ""
                routeId = it.routeId ?: ""
                templateBuilder.createPageComponents(it, pageLoadRequest)
            }
            .compose(pageLoaderParams.requestTransformer())
            .subscribe(
                {
                    // Covers fetch, component building and the transformer; for example, a start
                    // of 1000 ms and an end of 1450 ms gives 450 ms.
                    val totalPageLoadTime = Calendar.getInstance().timeInMillis - fetchStartTime
                    trackPageLoaded(pageLoadRequest, pageId, routeId, totalPageLoadTime)
                    pageLoaderParams.onPageRefreshedCallback(it)
                },
                {
                    // On failure the refresh callback is not called, so no components are
                    // delivered; the error is only tracked and logged.
                    trackPageError(pageLoadRequest)
                    Timber.e(it, "Failed to fetch page")
                }
            )

        loadDisposable.addTo(pageLoaderParams.compositeDisposable)
    }
}
