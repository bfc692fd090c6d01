/*
 * Holds the state of one template that renders a list of collection items: the items it accepts,
 * its filters and selections, flags read from metadata, and a current ComponentHandler view state.
 * View-state changes go to every registered ComponentDelegate and can start an auto-refresh timer.
 * Collection and active-video loads run through RxJava on the io scheduler and are delivered on
 * the main thread. The most recently started request is kept in disposable, and refreshType marks
 * that a load is in flight. Auto refresh emits the template on readOnlyStateFlow and needs
 * coroutineContext to be set first.
 */
package com.veltavo.luna.templateengine

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.ComponentDelegate
import com.veltavo.luna.ComponentHandler
import com.veltavo.luna.StateCallback
import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Filter
import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.PricePlan
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.domain.usecases.CollectionUseCase
import com.veltavo.luna.domain.usecases.user.GetVideoByShowAltIdUseCase
import com.veltavo.luna.presentation.models.ScrollEvent
import com.veltavo.luna.presentation.models.UiEvent
import com.veltavo.luna.templateengine.scroll.PageScrollController
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.luna.utils.buildValueString
import com.veltavo.luna.utils.parseKeyValues
import com.veltavo.luna.utils.toIntOrDefault
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

/**
 * supportedComponentTypes acts as a whitelist: setItems drops any item whose resolved type is not
 * in it.
 */
abstract class BaseTemplate(
    open val templateId: String,
    open val supportedComponentTypes: List<ParcelableState>
) : ComponentContract, StateCallback {

    open lateinit var componentId: String

    open var index: Int = 0

    open var defaultCollection: Image? = null
    open var currentCollection: Image? = null

    var disposable: Disposable? = null

    /**
     * Every assignment, including one that repeats the current value, calls
     * viewState.onAsyncRailChanged with the new value.
     */
    var resuming = false
        set(value) {
            field = value
            notifyState() // Notify based on state change
        }

    /**
     * Each non-null context gets a fresh CoroutineScope, and null leaves the scope null. While the
     * scope is null, refresh launches are skipped through the safe call, so auto refresh stays
     * inert.
     */
    var coroutineContext: CoroutineContext? = null
        set(value) {
            field = value
            coroutineScope = value?.let { CoroutineScope(it) }
        }

    // For auto refresh
    private var coroutineScope: CoroutineScope? = null
    private var refreshJob: Job? = null

    open var active = false
    open var enabled = false

    var refreshType: RefreshType? = null

    open var pageData: Page? = null

    open var pageUrl: String? = null

    // Duration in seconds
    private var refreshIntervalSeconds: Int = 0

    /**
     * The auto-refresh interval is parsed from metadata with a default of 0, which also covers
     * null metadata. Both refresh paths need a positive interval, so 0 turns auto refresh off.
     */
    open var metadata: Map<String, String>? = null
        set(value) {
            field = value
            refreshIntervalSeconds = value?.get(TP_METADATA_AUTO_REFRESH_INTERVAL)
                .orEmpty()
                .toIntOrDefault(0)
        }

    open var scrollState: ItemClick? = null

    open lateinit var pagination: ItemMetadata

    open var selectedTab: PricePlan? = null

    open var refreshCallback: (() -> Unit)? = null

    /**
     * There is no replay or buffer, so an emission made while nothing collects is lost. An
     * emission made while collectors are present suspends the refresh coroutine until they take
     * it.
     */
    private val stateFlow = MutableSharedFlow<BaseTemplate>()
    val readOnlyStateFlow: Flow<BaseTemplate> = stateFlow
    val observers = mutableSetOf<ComponentDelegate>()

    /**
     * createComponents runs once, on the first read of components, and not during construction, so
     * subclass state is already initialised when it runs.
     */
    private val componentsLazy = lazy { createComponents() }

    val components: List<ComponentRenderer>
        get() = componentsLazy.value
    open val filterItems: MutableList<Filter> = mutableListOf()

    var viewState: ComponentHandler = ComponentHandler.AsyncRailState
        private set

    override fun transitionTo(state: ComponentHandler) = updateViewState(state)

    /**
     * Observers are notified before updateState, so they see the new state before any refresh
     * timer is scheduled for it.
     */
    fun updateViewState(value: ComponentHandler) {
        viewState = value
        observers.forEach {
            it.onViewStateChanged(value)
        }
        updateState(value)
    }

    /**
     * refreshCallback fires only when the new list differs by equality. Assigning an equal list,
     * such as an empty list onto an empty one, stays silent.
     */
    open var componentItems: List<CollectionItem> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            refreshCallback?.invoke()
        }
    }

    open var tags: List<String> = emptyList()

    open var title = ""
    open var subtitle = ""
    open var description = ""
    open var label = ""

    open var heading = ""

    open var collectionId = ""
    open val selectedFilterIds = mutableListOf<String>()
    val urls = mutableListOf<String>()
    open var filterKey = ""

    val extras = Bundle()
    /**
     * An out-of-range index, or a filter without options, gives an empty list rather than
     * throwing.
     */
    open fun getComponentsAt(index: Int) = filterItems.getOrNull(index)?.options ?: emptyList()

    open fun getComponentsForFilter(filterId: String) =
        filterItems.find { it.id == filterId }?.options ?: emptyList()

    open fun getFirstFilterId(): String {
        return selectedFilterIds.firstOrNull().orEmpty()
    }

    private fun updateState(viewState: ComponentHandler) {
        startRefreshIntervalDelay(viewState)
    }

    private fun startRefreshIntervalDelay(
        viewState: ComponentHandler,
        isPageResuming: Boolean = false
    ) {
        // With an interval of 30 and state RefreshTypeState, any pending job is cancelled, and
        // after 30000 ms the template is emitted once. On resume it is also emitted at once,
        // before the wait. Each launch emits only once after the delay, so further refreshes need
        // another qualifying call.
        if ((viewState == ComponentHandler.RefreshTypeState || isPageResuming) && refreshIntervalSeconds > 0) {
            refreshJob?.cancel()
            refreshJob = coroutineScope?.launch {
                if (isPageResuming) {
                    stateFlow.emit(this@BaseTemplate)
                }

                delay(TimeUnit.SECONDS.toMillis(refreshIntervalSeconds.toLong()))
                stateFlow.emit(this@BaseTemplate)
            }
        }
    }

    private fun notifyState() {
        viewState.onAsyncRailChanged(resuming, this)
    }

    fun requestUpdate(requestUpdateCallback: () -> Unit) {
        viewState.onUpdateRequested(this, requestUpdateCallback)
    }

    protected abstract fun createComponents(): List<ComponentRenderer>

    open fun onCollectionLoaded(collection: Collection2) {}

    fun requestActiveVideo(
        getActiveVideoForShowUseCase: GetVideoByShowAltIdUseCase,
        callback: (BaseTemplate) -> Unit
    ) {
        // The handler is told about a REFRESH before the load starts. The callback later runs on
        // the main thread whether the load succeeds or fails.
        viewState.onRequest(this, RefreshType.REFRESH)
        loadActiveVideo(getActiveVideoForShowUseCase) { callback(it) }
    }

    private fun loadActiveVideo(
        getActiveVideoForShowUseCase: GetVideoByShowAltIdUseCase,
        callback: (BaseTemplate) -> Unit
    ) {
        // An active-video load replaces whatever request is in flight, including a collection
        // load.
        disposable?.dispose()
        refreshType = RefreshType.REFRESH

        var request: Disposable? = null
        // The slug comes from the first item only. With no items, an empty slug is sent.
        request = getActiveVideoForShowUseCase
            .getVideoByShowAltId(componentItems.firstOrNull()?.getShowSlug().orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // The identity check keeps an older request, finishing or disposed late, from
                // clearing refreshType or disposing a newer request that replaced it.
                if (disposable === request) {
                    refreshType = null
                    disposable?.dispose()
                }
            }
            .map { Video.fromSonicVideo(it) }
            .subscribe(
                { video ->
                    viewState.onStart(this)
                    // The same video object is assigned to the show of every item, not only to the
                    // first item's show.
                    componentItems.forEach { it.show?.activeVideoForShow = video }
                    callback(this)
                },
                {
                    viewState.onStop(this)
                    Timber.e(it, "Failed to retrieve active video for show")
                    callback(this)
                }
            )
        disposable = request
    }

    fun cancelRefreshJob() {
        refreshJob?.cancel()
    }

    /**
     * Items are first kept only if their resolved type is supported. Then they either replace the
     * list or are appended to it.
     */
    override fun setItems(collectionItems: List<CollectionItem>, clearExistingItems: Boolean) {
        val filteredCollectionItems = collectionItems.filter { collectionItem ->
            collectionItem.resolveItemType() in supportedComponentTypes
        }

        if (clearExistingItems) {
            componentItems = filteredCollectionItems
        } else {
            // Appending builds a new list, so the observable delegate sees a change and calls
            // refreshCallback when anything was added.
            componentItems = componentItems + filteredCollectionItems
        }

    }

    open fun removeComponents(collectionItems: List<CollectionItem>) {
        // Matching uses equality, so every item equal to any entry in collectionItems is removed.
        componentItems = componentItems.filterNot { it in collectionItems }
    }

    fun loadCollection(
        requestDataParams: RequestDataParams,
        getCollectionUseCase: CollectionUseCase,
        pageMapper: TemplateComponentBuilder,
        requestTransformer: SingleTransformer<Collection2, Collection2>,
        callback: (Collection2) -> Unit
    ) {
        // The handler hears about the request even when a pagination request is dropped just
        // below.
        viewState.onRequest(this, requestDataParams.refreshType)

        val params = mutableMapOf<String, String>()

        // A FILTER arriving while a REFRESH is in flight does not dispose it. The new request only
        // takes over the disposable field, and the older one keeps running.
        if (isRefreshRequest(requestDataParams.refreshType)) {
            disposable?.dispose()
        }

        // A pagination request is ignored while the tracked request is still active. Only one page
        // load can be in flight.
        if (requestDataParams.refreshType == RefreshType.PAGINATION && disposable?.isDisposed == false) {
            return
        }

        // Caller filters are merged only for FILTER and PAGINATION. The key-values added next
        // overwrite any filter with the same key.
        if (requestDataParams.refreshType == RefreshType.FILTER || requestDataParams.refreshType == RefreshType.PAGINATION) {
            params += requestDataParams.filters
        }

        params += if (componentId == TABBED_CONTENT) {
            buildValueString(this).parseKeyValues()
        } else {
            filterKey.parseKeyValues()
        }

        refreshType = requestDataParams.refreshType

        var request: Disposable? = null
        request = getCollectionUseCase
            .getCollectionWithFilters(collectionId = collectionId, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .singleOrError()
            .map { requireNotNull(pageMapper.toCollectionModel(it)) }
            .compose {
                // Only filter reloads pass through requestTransformer. Pagination and refresh
                // results pass through unchanged.
                if (requestDataParams.refreshType == RefreshType.FILTER) {
                    requestTransformer.apply(it)
                } else it
            }
            .doFinally {
                if (disposable === request) {
                    disposable?.dispose()
                    refreshType = null
                }
            }
            .subscribe({
                // The subclass hook runs before the caller's callback, and the handler is moved to
                // its start state last.
                onCollectionLoaded(it)
                callback(it)
                viewState.onStart(this)
            }, {
                viewState.onStop(this)
                Timber.e(it, "Failed to update collection with filter")
            })
        disposable = request
    }

    data class RequestDataParams(
        val refreshType: RefreshType,
        val filters: Map<String, String>
    )

    fun resumeRefresh() {
        /**
         * The interval is checked here too, so a resume with no auto refresh configured does not
         * touch the refresh job.
         */
        if (refreshIntervalSeconds > 0) {
            startRefreshIntervalDelay(viewState, isPageResuming = true)
        }
    }

    fun isRefreshRequest(refreshType: RefreshType): Boolean {
        // REFRESH always counts as a refresh. FILTER counts only when the current load is not a
        // REFRESH; for example, FILTER during a running FILTER gives true, and FILTER during a
        // REFRESH gives false.
        return refreshType == RefreshType.REFRESH || (refreshType == RefreshType.FILTER && this.refreshType != RefreshType.REFRESH)
    }

    fun addObserver(observer: ComponentDelegate) {
        observers.add(observer)
    }

    /**
     * Keeps existing selectedFilterIds when the count matches, preserving the user's selections across
     * reloads.
     */
    open fun setFilterItems(items: List<Filter>) {
        filterItems.clear()
        filterItems += items
        if (filterItems.size != selectedFilterIds.size) selectedFilterIds.clear()
        // With two previous selections and two new filters, the selections are kept. With three
        // new filters, they are cleared and rebuilt from each filter's first initialSelectedId,
        // using an empty string where a filter has none.
        if (selectedFilterIds.isEmpty()) selectedFilterIds += items.map { it.initialSelectedId.firstOrNull().orEmpty() }
    }

    /**
     * Stops the tracked Rx request and any pending auto-refresh timer, and clears the in-flight
     * marker.
     */
    fun cancelAll() {
        disposable?.dispose()
        refreshType = null
        refreshJob?.cancel()
    }

    open fun shouldRefresh(): Boolean {
        // String.toBoolean is true only for "true" ignoring case, so a missing key or any other
        // text gives false. The same holds for isRemovalAllowed.
        return metadata?.get(TP_METADATA_SHOULD_REFRESH).orEmpty().toBoolean()
    }

    open fun isRemovalAllowed(): Boolean {
        return metadata?.get(TP_METADATA_ALLOW_REMOVAL).orEmpty().toBoolean()
    }

    enum class RefreshType {
        PAGINATION,
        REFRESH,
        FILTER
    }

    /**
     * Bundles the view parent, lifecycle owners and the listeners and observables a component
     * needs when it is rendered.
     */
    data class Arguments(
        val parent: ViewGroup,
        val context: Context,
        val lifecycleOwner: LifecycleOwner,
        val itemClickListener: ComponentRenderer.ItemSelectionListener,
        val titleClickListener: ComponentRenderer.ComponentEventMarker,
        val focusListener: ComponentRenderer.RenderableMarker,
        val pageEdgeReachedObservable: LiveData<UiEvent?>,
        val pageScrollObservable: LiveData<ScrollEvent>,
        val paginationRequestListener: PaginationRequest,
        val pageRequestListener: PageLoadRequestListener?,
        val pageScrollController: PageScrollController,
        val componentRefreshController: ComponentRenderer.ComponentStateMarker,
        val recycledViewsPool: RecyclerView.RecycledViewPool?,
        val viewModelStoreOwner: ViewModelStoreOwner
    )

    private companion object {
        const val TP_METADATA_AUTO_REFRESH_INTERVAL = "autoRefreshInterval"
        const val TP_METADATA_SHOULD_REFRESH = "shouldRefresh"
        const val TP_METADATA_ALLOW_REMOVAL = "allowRemoval"
        const val TABBED_CONTENT = "tabbed-content"
    }
}
