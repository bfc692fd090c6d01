/*
 * Loads a page, turns it into template components and delivers them to the refresh callback.
 * fetchPage builds the Rx chain: it cancels earlier subscriptions, gets the page, builds
 * components, records load analytics and applies the shared transformer. subscribeAndDispose then
 * subscribes to that chain and registers the subscription in the shared CompositeDisposable.
 * Subclasses can insert steps between the two.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import org.koin.core.inject
import timber.log.Timber
import java.util.Calendar

internal open class ComponentPageLoader(
    private val pageLoaderParams: PageLoaderParams<List<BaseTemplate>>,
    val pageLoadRequest: PageLoadRequest,
    userAnalyticsFeature: AnalyticsTracker,
    private val getPageUseCase: PageUseCase,
) : PageLoader(pageLoadRequest, getPageUseCase, userAnalyticsFeature), KoinComponent {
    private val templateEngine by inject<TemplateComponentBuilder>()

    override fun getPageSingle(preLoadedPage: Page?): Single<Page> =
        if (preLoadedPage != null) {
            Single.just(preLoadedPage)
        } else {
            getPageUseCase.getPage(pageLoadRequest.targetPage, pageLoadRequest.contentFiltersMap)
        }

    override fun load(preLoadedPage: Page?) {
        fetchPage(preLoadedPage).subscribeAndDispose()
    }

    fun fetchPage(preLoadedPage: Page?): Single<List<BaseTemplate>> {
        // Written in map and read in doOnSuccess, so map must run first. A page with a null id is
        // reported with an empty uid.
        var pageUid = ""
        // Timed from when fetchPage is called, not from subscription. For example, a start of 1000
        // and an end of 1350 give a loadingTime of 350 ms.
        val startLoadingTime = Calendar.getInstance().getTimeInMillis()
        // Dispose subscriptions left from a previous load
        pageLoaderParams.compositeDisposable.clear()
        val components = getPageSingle(preLoadedPage)
            .map { page ->
                pageUid = page.id ?: ""
                templateEngine.createAllComponents(page, pageLoadRequest)
            }
            .doOnSuccess {
                val endLoadingTime = Calendar.getInstance().getTimeInMillis()
                val duration = endLoadingTime - startLoadingTime
                // Empty when the page was fetched rather than preloaded.
                val routeId = preLoadedPage?.routeId ?: ""
                trackPageLoaded(pageLoadRequest, pageUid, routeId, loadingTime = duration)
            }
            .compose(pageLoaderParams.requestTransformer())
        return components
    }

    /**
     * Errors are tracked and logged but never passed on, so the callback is invoked only on
     * success.
     */
    fun Single<List<BaseTemplate>>.subscribeAndDispose() {
        val disposable = subscribe({
            pageLoaderParams.onPageRefreshedCallback.invoke(it)
        }, {
            trackPageError(pageLoadRequest)
            Timber.e(it, "Failed to fetch page")
        })
        disposable.addTo(pageLoaderParams.compositeDisposable)
    }
}
