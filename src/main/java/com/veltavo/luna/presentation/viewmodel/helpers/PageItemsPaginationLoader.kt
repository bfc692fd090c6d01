/*
 * Loads the next page of collection items when a collection near the bottom of the rendered list
 * is reached, and appends the resulting components. loadNextPage starts a load only if pagination
 * is configured, isLastCollectionItem passes and the matching renderer is not active. It then
 * fetches with fetchPage, maps the items to components on the io scheduler and merges them on the
 * main thread through mergePageItems. The merged page data lives on the first existing component
 * and is shared by reference with each new component. Callers get a Disposable to cancel the
 * request, or null when no load starts.
 */
package com.veltavo.luna.presentation.viewmodel.helpers

import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.PageItem
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PageItemsPaginationLoader(val sonicPageMapper: TemplateComponentBuilder,
                                val getPageFromUrlUseCase: FilteredPageUseCase,
                                internal val templateEngineFeature: TemplateEngineViewModel,
                                ) {

    /**
     * This is evaluated once, at construction, so a paginationConfig that appears later does not
     * turn pagination on.
     */
    private val templateEngineEnabled = templateEngineFeature.paginationConfig != null
    fun loadNextPage(
        params: PageItemsPaginationLoaderParams,
        pageLoadedCallback: (Result<List<BaseTemplate>>) -> Unit
    ): Disposable? {
        params.run {
            if (!templateEngineEnabled || !isLastCollectionItem(renderers, collectionId)) return null

            // Only a renderer whose trackingKey equals the collection id can trigger a load, and
            // one already marked active starts none.
            val renderer: ComponentRenderer? = renderers?.firstOrNull { it.trackingKey == collectionId }
            if (renderer == null || renderer.isActive) return null

            // Mapping runs on a background scheduler; the merge and the callback run on the main
            // thread. A later page adds its items' components only: the page's own component (a
            // tabbed page's tab bar) came with the first page.
            return fetchPage(lastPageLoadRequest, currentPage)
                .subscribeOn(Schedulers.io())
                .map { Pair(it.items, sonicPageMapper.createAllComponents(it.copy(component = null), lastPageLoadRequest)) }
                .observeOn(AndroidSchedulers.mainThread())            // UI thread
                .subscribe({ (pageItems, components) ->
                    mergePageItems(lunaComponents, pageItems, components, pageLoadedCallback)
                }, {
                    // The failure reaches the caller as Result.failure, and the existing
                    // components are left untouched.
                    pageLoadedCallback(Result.failure(it))
                    Timber.e("Error fetching next page")
                })
        }
    }

    internal fun isLastCollectionItem(renderers: List<ComponentRenderer>?, collectionId: String?) : Boolean {
        val index = renderers?.indexOfFirst { renderComponent -> renderComponent.trackingKey == collectionId } ?: -1
        val remainingCount = getRemainingCount(renderers)

        // With 10 renderers and the default offset of 3, remainingCount is 7, so only the renderer
        // at index 7 triggers. With 3 or fewer renderers, remainingCount is below 1 and any
        // collection passes, even one that is not found (index -1).
        return index == remainingCount || remainingCount < 1
    }

    internal fun mergePageItems(lunaComponents: List<BaseTemplate>, pageItems: List<PageItem>, components: List<BaseTemplate>, pageLoadedCallback: (Result<List<BaseTemplate>>) -> Unit) {
        // The new items are appended to the first component's pageData. If that component or its
        // pageData is null, nothing is appended.
        lunaComponents.firstOrNull()?.run {
            var pageData = this.pageData
            pageData = pageData?.copy(items = this.pageData?.items.orEmpty() + pageItems)
            this.pageData = pageData
        }

        // Each new component points at the same merged pageData object as the first existing
        // component.
        components.forEach {
            it.pageData = lunaComponents.firstOrNull()?.pageData
        }

        // The callback gets a new list: the existing components followed by the new ones.
        pageLoadedCallback(Result.success(lunaComponents + components))
    }

    internal fun fetchPage(lastPageLoadRequest: PageLoadRequest, currentPage: Int): Single<Page> {
        // Refetches the last request's target page, passing the requested page number in the
        // page[items.number] query parameter.
        return getPageFromUrlUseCase.getPage(
            lastPageLoadRequest.targetPage,
            mutableMapOf("page[items.number]" to currentPage.toString())
        )
    }

    internal fun getRemainingCount(renderers: List<ComponentRenderer>?): Int {
        val totalCount = renderers?.size ?: 0
        // Falls back to 3 when either the config or its offset is null.
        val offsetCount: Int = templateEngineFeature.paginationConfig?.paginationOffsetFromBottom ?: 3
        return totalCount - offsetCount
    }

    companion object
}
