/*
 * Loads one Page and delivers it unchanged to the refresh callback, tracking only failures and not
 * load time.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.templateengine.PageLoadRequest
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

internal open class SinglePageLoader(
    private val pageLoaderParams: PageLoaderParams<Page>,
    private val pageLoadRequest: PageLoadRequest,
    userAnalyticsFeature: AnalyticsTracker,
    getPageUseCase: PageUseCase,
) : PageLoader(pageLoadRequest, getPageUseCase, userAnalyticsFeature), KoinComponent {

    override fun load(preLoadedPage: Page?) {
        // Cancels any earlier request held in the shared container, so its result cannot reach the
        // callback after this load starts.
        pageLoaderParams.compositeDisposable.clear()
        val disposable = getPageSingle(preLoadedPage)
            .compose(pageLoaderParams.requestTransformer())
            .subscribe({
                this.pageLoaderParams.onPageRefreshedCallback.invoke(it)
            }, {
                trackPageError(pageLoadRequest)
                Timber.e(it, "Failed to fetch page")
            })
        disposable.addTo(pageLoaderParams.compositeDisposable)
    }
}
