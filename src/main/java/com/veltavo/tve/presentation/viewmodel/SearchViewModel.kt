/*
 * Drives a search screen: it fetches the landing and results page targets, turns each typed query
 * into a page load request, and reacts to the page's load states and loaded components.
 * loadSearchTarget must succeed before any query is mapped, because applyQuery reads the two
 * lateinit requests. A query flows from onQueryChanged through searchQuery into pageRequest. The
 * host reports back through onPageLoadState and onComponentsLoaded, which update the in-progress,
 * results and search-active state and send search analytics. Click and error tracking calls are
 * passed on to the injected trackers.
 */
package com.veltavo.tve.presentation.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.presentation.models.PageItemsState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.common.mapLiveData
import com.veltavo.tve.domain.usecases.GetSearchTargetLinksUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.eventmanager.screeneventtriggers.ErrorCallback2
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.search.model.SearchEventPayload
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.utils.toSearchResults
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

internal class SearchViewModel(
    private val searchTargetLinkUseCase: GetSearchTargetLinksUseCase,
    private val eventTracker: EventTracker,
    private val searchPageEventTriggers: ErrorCallback2,
    private val tveAppAnalytics: TrackerRegistry,
) : ViewModel() {

    private var lunaComponents: List<BaseTemplate> = emptyList()
    fun getLunaComponents(): List<BaseTemplate> = lunaComponents
    var searchActive: Boolean = true
        private set

    private val searchQuery = SingleLiveEvent<String>()
    private val disposables = CompositeDisposable()
    private val loadSucceededEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    private val searchText = MutableLiveData<String>()
    fun observeSearchText(): LiveData<String> = searchText

    private val searchInProgress = MutableLiveData<Boolean>()

    fun observeSearchInProgress(): LiveData<Boolean> = searchInProgress

    private val loadFailedEvent = SingleLiveEvent<Unit>()
    fun observeLoadFailed(): LiveData<Unit> = loadFailedEvent

    lateinit var pageLandingRequest: PageLoadRequest
        private set

    private lateinit var pageResultRequest: PageLoadRequest

    private val pageRequest = searchQuery.mapLiveData { queryText ->
        applyQuery(queryText)
    }

    /**
     * Reuses the same two request objects and overwrites their query filter in place, so an
     * observer holding an earlier request sees the new value. For example "news" yields
     * pageResultRequest with the filter "news", while "" yields pageLandingRequest with an empty
     * filter. Reading either lateinit request before loadSearchTarget has succeeded throws
     * UninitializedPropertyAccessException.
     */
    private fun applyQuery(query: String): PageLoadRequest {
        val request = if (query.length >= 1) {
            pageResultRequest.contentFiltersMap["contentFilter[query]"] = query
            pageResultRequest
        } else {
            pageLandingRequest.contentFiltersMap["contentFilter[query]"] = ""
            pageLandingRequest
        }

        return request
    }

    fun observePageRequest(): LiveData<PageLoadRequest> = pageRequest

    private val hasQuery = MutableLiveData<Boolean>()

    val loadSucceeded: LiveData<Unit>
        get() {
            return loadSucceededEvent
        }

    private val resultsReady = MutableLiveData<Boolean>()
    fun observeResultsReady(): LiveData<Boolean> = resultsReady

    /**
     * When the loaded page has no non-empty items, the spinner stops and the text is kept for
     * display. A non-blank query is then replaced by "", so the landing page is requested next and
     * searchActive reads false. A page with items sets searchActive back to true for a non-blank
     * query. resultsReady is raised only for the first load after a query, since the pending flag
     * is reset here.
     */
    private fun handlePageLoaded(pageLoadState: PageItemsState.Loaded) {
        if (searchRequestPending) {
            resultsReady.value = true
            searchRequestPending = false
        }
        if (pageLoadState.totalNonEmptyItems == 0) {
            searchInProgress.value = false
            searchText.value = searchQuery.value ?: ""
            if (!searchQuery.value.isNullOrBlank()) {
                searchActive = false
                searchQuery.value = ""
            }
        } else {
            if (!searchQuery.value.isNullOrBlank())
                searchActive = true
        }
    }

    private var searchRequestPending: Boolean = false

    /**
     * Every call publishes the query, including an empty one, and marks a request pending so the
     * next Loaded state raises resultsReady.
     */
    fun onQueryChanged(query: String) {
        searchInProgress.value = true
        hasQuery.value = query.isNotEmpty()
        if (query.isEmpty() || query.length >= 1) {
            searchQuery.value = query
            searchRequestPending = true
        }
    }

    /**
     * Hides the bar only while it has focus and holds no text: focus with "" gives GONE, focus
     * with "a" gives VISIBLE.
     */
    fun getSearchBarVisibility(hasFocus: Boolean, searchText: String): Int =
        if (hasFocus && searchText.length < 1) VISIBILITY_GONE else View.VISIBLE

    var keyboardOpen = false

    fun getKeyboardVisibility(isKeyBoardOpen: Boolean): Int =
        if (isKeyBoardOpen) VISIBILITY_GONE else View.VISIBLE

    fun loadSearchTarget() {
        // Clearing first cancels any earlier fetch, so only the latest response assigns the two
        // requests.
        disposables.clear()
        // The fetch runs on the io scheduler and its result is handled on the main thread, where
        // the requests and LiveData values are set.
        val dis = searchTargetLinkUseCase.getSearchTargetLinks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ searchTargetLinks ->
                pageLandingRequest = PageLoadRequest(
                    targetPage = searchTargetLinks.searchLanding
                )
                pageResultRequest = PageLoadRequest(
                    targetPage = searchTargetLinks.searchResults
                )
                loadSucceededEvent.clear()
            }, {
                loadFailedEvent.clear()
            })
        dis.addTo(disposables)
    }

    fun onPageLoadState(pageLoadState: PageItemsState) {
        when (pageLoadState) {
            is PageItemsState.Loading, is PageItemsState.Empty -> Timber.d("Page loading")
            is PageItemsState.Initial -> {
                Timber.e("Page load failed")
                loadFailedEvent.clear()
            }

            is PageItemsState.Loaded -> {
                handlePageLoaded(pageLoadState)
            }
        }
    }

    fun onComponentsLoaded(lunaComponents: List<BaseTemplate>) {
        this.lunaComponents = lunaComponents
        // Tracking needs a non-empty query and at least two components, because the page number
        // comes from the second component; the items of all components are counted.
        if ((searchQuery.value?.length ?: 0) >= 1 && lunaComponents.size > 1) {
            val secondComponent = lunaComponents[1]

            val allCollectionItems: List<CollectionItem> = lunaComponents.flatMap { it.componentItems }

            searchQuery.value?.let { query ->
                val searchResults =
                    toSearchResults(allCollectionItems)
                // The page sent is the second component's currentPage minus one, so page 1 is sent
                // as 0 and a missing page as -1.
                eventTracker.trackSearch(
                    SearchEventPayload(
                        queryText = query,
                        resultsCount = allCollectionItems.size,
                        page = (secondComponent.pagination.currentPage ?: 0) - 1,
                        searchResultsList = searchResults
                    )
                )
                tveAppAnalytics.publish(EventFactory.createSearchEvent(query))
            }
        }
    }

    fun trackSearchClose(targetText: String) {
        eventTracker.trackClick(
            clickEventPayload = ClickEventPayload(element = ElementType.SEARCHCLOSE.value, targetText = targetText)
        )
    }

    fun trackError(errorMessage: String) {
        searchPageEventTriggers.onError(errorMessage)
    }

    fun trackNamedError(errorName: String, errorMessage: String) {
        searchPageEventTriggers.onNamedError(errorName, errorMessage)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops any fetch still running, so its callbacks cannot touch this ViewModel
        // after it is cleared.
        disposables.dispose()
    }

    private companion object {
        private const val VISIBILITY_GONE = View.GONE
    }
}
