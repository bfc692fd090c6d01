/*
 * Tracks page loading for a screen and exposes the resulting state as LiveData and flows. In
 * PageViewModel, startPageLoad sets a page target and then either shows a preloaded page or emits
 * a load request; a login change seen since the last load forces one whole-page refresh. loadPage
 * runs a loader whose requests go through UpstreamTransformer, and handlePlayerEvent turns render
 * events into screen, error and loading state. PageViewModel2 keeps the current component list,
 * builds renderers from it off the main thread, and handles pagination, filter clicks and item
 * clicks. Each time that list is reassigned, its data-request subscription is restarted.
 */
package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.common.isNotNullOrEmpty
import com.veltavo.luna.analytics.AnalyticsEvents
import com.veltavo.luna.analytics.PageShown
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.FilterSelection
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.di.LunaKoinComponent
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.CollectionUseCase
import com.veltavo.luna.domain.usecases.ItemUpdateUseCase
import com.veltavo.luna.domain.usecases.PageUseCase
import com.veltavo.luna.domain.usecases.TemplateConfigUseCase
import com.veltavo.luna.domain.usecases.VideoUseCase
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.luna.mappers.LunaUnexpectedError
import com.veltavo.luna.presentation.interfaces.AutoRotationHelper
import com.veltavo.luna.presentation.models.Failure
import com.veltavo.luna.presentation.models.PageItemsState
import com.veltavo.luna.presentation.models.events.ErrorEvent
import com.veltavo.luna.presentation.viewmodel.helpers.PageItemsPaginationLoader
import com.veltavo.luna.presentation.viewmodel.helpers.PageItemsPaginationLoaderParams
import com.veltavo.luna.presentation.viewmodel.pageloaders.DefaultLoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.LoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderParams
import com.veltavo.luna.presentation.viewmodel.pagerequesters.PageRequesterFactory
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.LoadingState
import com.veltavo.luna.templateengine.PageFactoryRegistry
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageRenderState
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import com.veltavo.luna.templateengine.focus.ComponentFocusHandler
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.videoplayer.common.core.FullScreenMode
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.inject
import timber.log.Timber

/**
 * The auth subscription starts at construction and is disposed in onCleared; pageState and
 * stateChanged must change together.
 */
class PageViewModel(
    private val pageAbstractFactory: PageFactoryRegistry,
    private val lunaErrorMapper: LunaErrorMapper,
    private val autoRotationHelper: AutoRotationHelper,
    private val userAnalyticsFeature: AnalyticsTracker,
    private val authFeature: LoginFeature
) : ViewModel() {

    /**
     * Work runs on the io scheduler and results arrive on the main thread. The doOnSubscribe block
     * sits downstream of subscribeOn, so it runs on the thread that subscribes. It resets the
     * screen to Loading, clears the error and derives the loading mode from the loading flag; any
     * error then goes to showError on the main thread.
     */
    inner class UpstreamTransformer<UP> : SingleTransformer<UP, UP> {

        override fun apply(upstream: Single<UP>): Single<UP> =
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    screenState.value = PageItemsState.Loading
                    errorState.value = Failure.Empty
                    loadingState.value = resolveLoadingState()
                }
                .doOnError { showError(it) }
    }

    /**
     * Changed only by updateFullScreen; handleOrientation reads it to decide whether a closed
     * player may clear closeEvent.
     */
    private var fullScreen = false
    /**
     * Stays null until startPageLoad or requestPageLoad runs; while it is null, loadPage does
     * nothing.
     */
    private var pageTarget: PageTarget? = null

    private val screenState = MutableLiveData<PageItemsState>()
    /**
     * Fed by NewPageLoadRequest render events in handlePlayerEvent.
     */
    private val pageLoadRequests = SingleLiveEvent<PageLoadRequest>()
    /**
     * Set to true when a page renders and to false by showError; resolveLoadingState treats an
     * unset value as false.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * Set at most once: handlePlayerEvent only assigns it while its value is null, and nothing in
     * this class resets it.
     */
    private val autoFocusEvent = SingleLiveEvent<Unit>()
    /**
     * Starts as Failure.Empty; landscape orientation events are forwarded only while it still
     * holds Empty.
     */
    private val errorState = MutableLiveData<Failure>(Failure.Empty)
    private val loadingState = MutableLiveData<LoadingState>()
    private val orientationEvent = SingleLiveEvent<LunaOrientationListener.Orientation>()
    private val closeEvent = SingleLiveEvent<Unit>()
    private val resumePage = SingleLiveEvent<Page>()
    private val currentPage = SingleLiveEvent<Page>()
    /**
     * Pairs the request with whether a whole-page refresh is wanted.
     */
    private val pageLoadEvent = SingleLiveEvent<Pair<PageLoadRequest, Boolean>>()
    private val refreshEvent = SingleLiveEvent<Unit>()
    /**
     * Overwritten by every startPageLoad and read when a page render succeeds.
     */
    private var autoFocusContent = true
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var stateSubscription: Disposable? = null

    /**
     * Keeps track of the [LoginState] so we can perform distinctUntilChanged and know whenever there was an auth change and a refresh is needed
     * This should be updated whenever [stateChanged] is updated
     */
    private var pageState: LoginState = authFeature.getLoginState()

    /**
     * Keeps track if the state changed so we can perform [Page] reload
     * This should be updated whenever [pageState] is updated
     */
    private var stateChanged = false

    /**
     * Example: with pageState A, an emission of B sets stateChanged to true and pageState to B. A
     * repeated B changes nothing, so the flag keeps its value until startPageLoad consumes it.
     */
    private fun onAuthStateChanged(state: LoginState) {
        if (state != pageState) {
            stateChanged = state != pageState
            pageState = state
        }
    }

    init {
        stateSubscription = authFeature.observeLoginState().subscribe { onAuthStateChanged(it) }
    }

    /**
     * The mapper decides the failure kind: a LunaError becomes HttpError, and any other result
     * becomes Unknown, which wraps the original throwable rather than the mapped value. The
     * screen, loading state and loading flag are then reset, so no spinner is left showing.
     */
    private fun showError(throwable: Throwable) {
        val weavedError = lunaErrorMapper.map(throwable)

        errorState.value = when (weavedError) {
            is LunaError -> Failure.HttpError(weavedError)
            else -> Failure.Unknown(throwable)
        }

        screenState.value = PageItemsState.Initial
        loadingState.value = LoadingState.Idle
        loading.value = false
    }

    /**
     * A null or false flag gives Idle; only true gives Loading.
     */
    private fun resolveLoadingState(): LoadingState = when (loading.value ?: false) {
        true -> LoadingState.LoadingMode.Loading
        else -> LoadingState.LoadingMode.Idle
    }

    /**
     * Only RouteType.ALIAS gives an Alias target; every other hook type, including one that is
     * unset, gives Unfiltered.
     */
    fun createPageTarget(pageLoadRequest: PageLoadRequest) = when (pageLoadRequest.pageLoadedHookType) {
        RouteType.ALIAS -> PageTarget.Alias(pageLoadRequest)
        else -> PageTarget.Unfiltered(pageLoadRequest)
    }

    /**
     * Used as the loader's refresh callback, so refreshed pages reach observers through
     * currentPage.
     */
    private fun renderPage(page: Page) {
        currentPage.value = page
    }

    /**
     * Returns a new transformer on each call, so each loader request gets its own subscribe and
     * error hooks.
     */
    private fun <UP> requestTransformer(): SingleTransformer<UP, UP> = UpstreamTransformer<UP>()

    fun getCurrentPage(): LiveData<Page> = currentPage

    fun getResumePage(): LiveData<Page> = resumePage

    fun getRefreshEvent(): LiveData<Unit> = refreshEvent

    fun getLoading(): LiveData<Boolean> = loading

    fun getFullScreen() = fullScreen

    /**
     * Loads the current page target through a page loader.
     */
    fun loadPage() {
        // A new loader factory is built on each call. It shares this ViewModel's disposables, so
        // loads started here are cleared in onCleared.
        pageTarget?.run {
            DefaultLoaderFactory(
                PageLoaderParams(
                    requestTransformer = { requestTransformer() },
                    onPageRefreshedCallback = { page -> renderPage(page) },
                    compositeDisposable = disposables
                )
            ).createLoader(pageLoadRequest)
                .load()
        }
    }

    /**
     * Does nothing when auto-rotation is disabled.
     */
    fun onOrientationChanged(orientation: LunaOrientationListener.Orientation) {
        if (!autoRotationHelper.isEnabled()) {
            return
        }
        // Portrait clears closeEvent. Landscape is forwarded only when no error is showing, so a
        // failed page does not rotate into the player. Any other orientation is ignored.
        if (orientation is LunaOrientationListener.Orientation.Portrait) {
            closeEvent.clear()
        } else if (orientation is LunaOrientationListener.Orientation.Landscape && errorState.value == Failure.Empty) {
            orientationEvent.value = orientation
        }
    }

    /**
     * A true status forwards the orientation, which defaults to Portrait.Changed. A false status
     * clears closeEvent only when not in fullscreen.
     */
    fun handleOrientation(status: Boolean, orientation: LunaOrientationListener.Orientation = LunaOrientationListener.Orientation.Portrait.Changed) {
        if (status) {
            orientationEvent.value = orientation
        } else if (!fullScreen) {
            closeEvent.clear() // player is closed and we are not in fullscreen mode
        }
    }

    /**
     * Example: Off or Minimized gives false. Any other mode gives true, unless isInPip is true, in
     * which case the earlier value stays.
     */
    fun updateFullScreen(fullScreenMode: FullScreenMode, isInPip: Boolean) {
        fullScreen = when (fullScreenMode) {
            FullScreenMode.Off, FullScreenMode.Minimized -> false
            // While in picture-in-picture, a full-screen mode keeps the previous value instead of
            // switching to fullscreen.
            else -> if (isInPip) fullScreen else true
        }
    }

    /**
     * A null event, or any state not matched below, is ignored.
     */
    internal fun handlePlayerEvent(event: PageRenderState?) {
        when (event) {
            is PageRenderState.PageLoading -> {
                screenState.value = PageItemsState.Loading
                errorState.value = Failure.Empty
                loadingState.value = event.loadingState
            }
            is PageRenderState.PageRenderSuccess -> {
                screenState.value = PageItemsState.Loaded(
                    event.numberOfEmptyItems,
                    event.numberOfNonEmptyItems
                )
                errorState.value = Failure.Empty
                loadingState.value = LoadingState.Idle
                loading.value = true
                // The focus event fires only when the caller asked for autofocus and no focus
                // event has been set before.
                if (autoFocusContent && autoFocusEvent.value == null) {
                    autoFocusEvent.value = Unit
                }
            }
            is PageRenderState.PageRenderFailed -> {
                showError(event.exception)
            }
            is PageRenderState.NewPageLoadRequest -> {
                pageLoadRequests.value = event.pageLoadRequest
            }
            else -> Unit
        }
    }

    /**
     * Only VideoFetchingError changes state here. When that event has no throwable, the let yields
     * null, and errorState then holds null.
     */
    fun handleLunaPageEvent(lunaPageEvent: ErrorEvent) {
        if (lunaPageEvent is ErrorEvent.VideoFetchingError) {
            errorState.value = lunaPageEvent
                .throwable?.let { Failure.VideoError(it) }
        }
    }

    /**
     * Disposes the auth subscription and clears every load started through loadPage.
     */
    override fun onCleared() {
        super.onCleared()
        stateSubscription?.dispose()
        stateSubscription = null
        disposables.clear()
    }

    fun getOrientationEvent(): LiveData<LunaOrientationListener.Orientation> = orientationEvent

    fun getErrorState(): LiveData<Failure> = errorState

    fun getCloseEvent(): LiveData<Unit> = closeEvent

    fun getPageComponent(pageComponentId: String) = pageAbstractFactory.findPageFactory(pageComponentId)

    fun getPageTarget() = pageTarget

    fun getLoadingState(): LiveData<LoadingState> = loadingState

    fun getPageLoadRequests(): LiveData<PageLoadRequest> = pageLoadRequests

    fun getScreenState(): LiveData<PageItemsState> = screenState

    fun getPageLoadEvent(): LiveData<Pair<PageLoadRequest, Boolean>> = pageLoadEvent

    /**
     * With no arguments, this reuses the current target's request, so it reloads the current page.
     * A null request, for example before any target exists, does nothing. Otherwise the target is
     * rebuilt from the request before the event is emitted.
     */
    fun requestPageLoad(pageLoadRequest: PageLoadRequest? = pageTarget?.pageLoadRequest, forceWholePageRefresh: Boolean = false) {
        pageLoadRequest?.run {
            pageTarget = createPageTarget(this)
            pageLoadEvent.value = this to forceWholePageRefresh
        }
    }

    fun refresh() {
        refreshEvent.clear()
    }

    /**
     * This is how you really start a page load, you need to have a valid [pageLoadRequest] to pass in here
     *
     * @param pageLoadRequest The page to load
     * @param autoFocusContent Whether the content should be focused once the page has rendered
     * @param preLoadedPage Overrides the page request and loads the page from memory
     * @param resume Whether its a resume load or normal one
     * @param refreshPage If a whole page refresh should be done or not
     */
    fun startPageLoad(
        pageLoadRequest: PageLoadRequest,
        autoFocusContent: Boolean,
        preLoadedPage: Page?,
        resume: Boolean,
        refreshPage: Boolean
    ) {
        // Autofocus and target are stored first. A preloaded page is shown directly, without a
        // load request, and leaves stateChanged untouched. Page-shown analytics are tracked in
        // both branches.
        this.autoFocusContent = autoFocusContent
        pageTarget = createPageTarget(pageLoadRequest)
        if (preLoadedPage != null) {
            currentPage.value = preLoadedPage
        } else {
            val page = currentPage.value
            // On resume, the page already shown is re-emitted as resumePage before the new request
            // goes out.
            if (resume && page !== null) {
                resumePage.value = page
            }

            // Example: stateChanged is true but the request's forceRefreshOnLoginChange is false.
            // This gives false, so refreshPage alone decides whether the whole page refreshes.
            stateChanged = stateChanged && pageLoadRequest.forceRefreshOnLoginChange

            requestPageLoad(pageLoadRequest, refreshPage || stateChanged)
            // A login state change forces a whole page refresh only once
            stateChanged = false
        }
        // analytics
        userAnalyticsFeature.track(PageShown(), pageLoadRequest)
    }
}

/**
 * Subclasses supply isLive and loaderFactory. Dependencies come from Koin by inject, which
 * resolves each one lazily on first access.
 */
abstract class PageViewModel2 : ViewModel(), LunaKoinComponent {
    /**
     * True from the start of a whole-page refresh until publishComponents runs. While it is true,
     * filter selections and pagination requests are ignored.
     */
    private var isPageLoading: Boolean = false
    /**
     * Must be set before pageRequest, currentLoadingState or a refreshPage call without arguments
     * reads it. Kotlin throws UninitializedPropertyAccessException otherwise; only
     * currentPageLoadRequest checks first.
     */
    lateinit var lastPage: PageTarget
    private var lastClickedRenderer: ComponentRenderer? = null
    /**
     * The number of the next page to fetch, starting at 2. A whole-page refresh resets it to 2,
     * and each next page that adds components raises it by one, so after the first successful load
     * more it is 3.
     */
    private var currentPage = 2
    /**
     * Holds the pagination request in flight; null or disposed means a new one may start.
     */
    private var nextPageLoad: Disposable? = null

    val lunaParameters: LunaPageViewModelParameters by inject()
    private val dispatchers: DispatcherProvider by inject()
    val updateItemsUseCase: ItemUpdateUseCase by inject()
    val requestUseCase: CollectionUseCase by inject()
    val getVideoUseCase: VideoUseCase by inject()
    val templateConfigUseCase: TemplateConfigUseCase by inject()
    private val analytics: AnalyticsTracker by inject()
    private val pageUseCase: PageUseCase by inject()
    val paginationHelper: PageItemsPaginationLoader by inject()
    private val mainNavigationFeature: MainNavigationFeature by inject()

    /**
     * Built during construction, so mainNavigationFeature is resolved as soon as the object is
     * created.
     */
    private val pageRequester = PageRequesterFactory(mainNavigationFeature)
    private val renderedItems = MutableLiveData<List<ComponentRenderer>>()
    private val refreshSignal = SingleLiveEvent<Void>()
    private val eventFlow = MutableSharedFlow<ErrorEvent>()
    /**
     * Starts false. It becomes true after components are published and false when a transformed
     * request fails.
     */
    private val pageLoadedFlow = MutableStateFlow(false)
    /**
     * Created with no replay, so a loading state emitted while nobody collects is lost.
     */
    private val loadingStateFlow = MutableSharedFlow<LoadingState>()
    /**
     * Gets one Unit for each filter selection click.
     */
    private val filterSelections = MutableSharedFlow<Unit>()
    val disposables = CompositeDisposable()
    /**
     * -1 means nothing is selected; onCleared resets it to -1.
     */
    var selectedComponentIndex = -1
    private var dataRequestsJob: Job? = null
    /**
     * Every assignment, including those from submitComponents and onCollectionUpdated, restarts
     * observeDataRequests for the new list.
     */
    var components: List<BaseTemplate> = emptyList()
        set(value) {
            field = value
            observeDataRequests()
        }
    private val componentsFlow = MutableSharedFlow<List<BaseTemplate>>()
    val componentsStream: Flow<List<BaseTemplate>> = componentsFlow

    /**
     * Subscribed as the object is constructed. Each update batch is applied against the current
     * components, then the same list is resubmitted so that renderers are rebuilt. Errors are only
     * logged.
     */
    private val updatesSubscription: Disposable = updateItemsUseCase.getUpdates()
        .subscribe(
            { items ->
                lunaParameters.componentsUpdater.applyItemUpdates(items, components, lunaParameters.tabSelectionHelper)
                submitComponents(components)
            },
            Timber::e
        )

    abstract val isLive: Boolean

    abstract val loaderFactory: LoaderFactory

    val refreshEvents: LiveData<Void>
        get() = refreshSignal

    val events: Flow<ErrorEvent>
        get() = eventFlow

    val isPageLoaded: StateFlow<Boolean>
        get() = pageLoadedFlow

    val loadingStates: Flow<LoadingState>
        get() = loadingStateFlow

    val renderers: LiveData<List<ComponentRenderer>>
        get() = renderedItems

    val focusHandler: ComponentFocusHandler
        get() = lunaParameters.focusHandler

    /**
     * These requests come from pageRequester, which also receives them from requestPageLoad and
     * item clicks.
     */
    val pageLoadRequests: SingleLiveEvent<PageLoadRequest>
        get() = pageRequester.pageLoadEvents

    open val currentPageNumber: Int
        get() = currentPage

    /**
     * Reads lastPage directly, so it throws if no page has been set yet.
     */
    open val pageRequest: PageLoadRequest
        get() = lastPage.pageLoadRequest

    /**
     * Falls back to a request with an empty target page when lastPage is unset.
     */
    val currentPageLoadRequest: PageLoadRequest
        get() = if (this::lastPage.isInitialized) lastPage.pageLoadRequest else PageLoadRequest(targetPage = "")

    /**
     * Analytics are tracked first. Then each component that reports shouldRefresh is handled: an
     * enabled one reloads its active video and reports back through onCollectionUpdated, and a
     * disabled one refetches its collection.
     */
    fun refreshDirtyComponents() {
        trackFirstComponent()
        components.filter { it.shouldRefresh() }.forEach { component ->
            if (component.enabled) {
                lunaParameters.componentsUpdater.loadActiveVideo(component, components, ::onCollectionUpdated)
            } else {
                requestDataForComponent(component)
            }
        }
    }

    /**
     * Uses a REFRESH request with no filters. The result is merged into every component with the
     * same collection id, and the whole list is then republished.
     */
    fun requestDataForComponent(lunaComponent: BaseTemplate) {
        val request = BaseTemplate.RequestDataParams(BaseTemplate.RefreshType.REFRESH, emptyMap())
        lunaComponent.loadCollection(request, requestUseCase, lunaParameters.templateComponentBuilder, createTransformer()) {
            lunaParameters.componentsUpdater.updateCollectionComponents(components, lunaComponent.collectionId, it)
            onCollectionUpdated(components)
        }
    }

    /**
     * Shared by filter clicks (FILTER) and pagination (PAGINATION). The start time is taken before
     * the request so the callback can measure how long it took.
     */
    private fun applyFilterToCollection(
        component: BaseTemplate,
        filterValues: Map<String, String>,
        showLoading: Boolean = false,
        refreshType: BaseTemplate.RefreshType
    ) {
        val startTime = Calendar.getInstance().timeInMillis
        val request = BaseTemplate.RequestDataParams(refreshType, filterValues)
        component.loadCollection(request, requestUseCase, lunaParameters.templateComponentBuilder, createTransformer()) { collection ->
            lunaParameters.componentsUpdater.updateCollectionComponentsWithPagination(components, component.collectionId, collection, showLoading, isLive)
            onCollectionUpdated(components)
            trackRefresh(refreshType, startTime, filterValues)
        }
    }

    /**
     * The fetched SVideo is converted to a Video and opened as a page in the context of the
     * current request. A failure is emitted as VideoFetchingError on the main dispatcher.
     */
    private fun loadParentVideo(lunaComponent: BaseTemplate, parentId: String) {
        getVideoUseCase.getVideo(parentId)
            .map { sVideo: SVideo -> Video.fromSonicVideo(sVideo) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { parentVideo ->
                    pageRequester.createForItem(lunaComponent, parentVideo).requestWith(currentPageLoadRequest)
                },
                { error ->
                    viewModelScope.launch(dispatchers.mainContext) {
                        eventFlow.emit(ErrorEvent.VideoFetchingError(error))
                        Timber.e(error, "Failed to fetch parent video")
                    }
                }
            )
            .addTo(disposables)
    }

    /**
     * The helper receives the current renderers, request, components, collection id and next page
     * number.
     */
    private fun fetchNextPage(
        collectionId: String,
        nextPageLoadedCallback: (Result<List<BaseTemplate>>) -> Unit
    ): Disposable? {
        return paginationHelper.loadNextPage(
            PageItemsPaginationLoaderParams(renderers.value, pageRequest, components, collectionId, currentPageNumber),
            nextPageLoadedCallback
        )
    }

    fun requestRefresh() {
        refreshSignal.clear()
    }

    /**
     * A page-load event is sent only when the first component has page data with an id; a missing
     * title is sent as an empty string. A page view is always tracked.
     */
    fun trackFirstComponent() {
        val page = components.firstOrNull()?.pageData
        val pageId = page?.id
        if (page != null && pageId != null) {
            analytics.track(AnalyticsEvents.pageLoadEvent(pageId, page.title ?: "", 0L))
        }
        trackPageView()
    }

    /**
     * Each call returns a new LoadingTransformer bound to this ViewModel's flows.
     */
    protected fun <UP> createTransformer(): SingleTransformer<UP, UP> = LoadingTransformer()

    private fun trackRefresh(
        refreshType: BaseTemplate.RefreshType,
        startTime: Long,
        filters: Map<String, String>
    ) {
        // Only filter refreshes are timed. Example: a start of 1000 ms and a callback at 1450 ms
        // give a duration of 450.
        if (refreshType == BaseTemplate.RefreshType.FILTER) {
            val duration = Calendar.getInstance().timeInMillis - startTime
            analytics.track(AnalyticsEvents.filterEvent(filters, duration))
        }
    }

    fun onSelectedIndexChanged(index: Int) {
        selectedComponentIndex = index
    }

    fun trackPageView() {
        analytics.track(AnalyticsEvents.pageViewEvent(currentPageLoadRequest.targetPage, 0L))
    }

    fun resubmitComponents() {
        submitComponents(components)
    }

    /**
     * Example: not forced, a config strategy other than WHOLE_PAGE and three components give
     * false, so only dirty components refresh. An empty list, as on the first load, always gives
     * true.
     */
    fun shouldRefreshWholePage(forceWholePageRefresh: Boolean): Boolean {
        return forceWholePageRefresh ||
            templateConfigUseCase.getTemplateEngineConfig() == TemplateEngineViewModel.PageRefreshStrategy.WHOLE_PAGE ||
            components.isEmpty()
    }

    /**
     * Called on the main thread just before renderers is updated.
     */
    open fun onRenderersUpdated(componentRenderers: List<ComponentRenderer>) {}

    /**
     * Assigning the list restarts data-request observation. Renderers are built and filtered on
     * the computation scheduler and posted on the main thread. Separately, the list is emitted and
     * onComponentsLoaded runs on the main dispatcher. Nothing orders these two paths, so
     * componentsStream can emit before the renderers arrive.
     */
    private fun submitComponents(componentList: List<BaseTemplate>) {
        components = componentList
        Single.fromCallable { lunaParameters.rendererFactory.createRenderers(componentList) }
            .map { lunaParameters.playerComponentFilter.transform(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { componentRenderers ->
                    onRenderersUpdated(componentRenderers)
                    renderedItems.setValue(componentRenderers)
                },
                Timber::e
            )
            .addTo(disposables)
        viewModelScope.launch(dispatchers.mainContext) {
            componentsFlow.emit(componentList)
            onComponentsLoaded(componentList)
        }
    }

    /**
     * isPageLoading is cleared before submitting, so filters and pagination work again once the
     * new components are in place.
     */
    fun publishComponents(componentList: List<BaseTemplate>) {
        viewModelScope.launch(dispatchers.mainContext) {
            isPageLoading = false
            submitComponents(componentList)
            pageLoadedFlow.emit(true)
        }
    }

    // A page that is already shown gets an overlay while a new page or alias loads.
    private fun currentLoadingState(): LoadingState {
        // Example: an Unfiltered or Alias target with a page already loaded gives Overlay. A
        // Filtered target, or no loaded page, gives FullScreen.
        val isPageNavigation = lastPage is PageTarget.Unfiltered || lastPage is PageTarget.Alias
        return when (isPageLoaded.value && isPageNavigation) {
            true -> LoadingState.Loading.Overlay
            false -> LoadingState.Loading.FullScreen
        }
    }

    /**
     * Clears Rx work and the update subscription, then cancels work held by each component.
     */
    override fun onCleared() {
        disposables.clear()
        updatesSubscription.dispose()
        components.forEach { it.cancelAll() }
        isPageLoading = false
        selectedComponentIndex = -1
    }

    /**
     * Cancelling the previous job stops the old list's flows from triggering requests. Any
     * emission from one of the merged flows refetches the template it carries, and the job ends
     * with viewModelScope.
     */
    fun observeDataRequests() {
        dataRequestsJob?.cancel()
        dataRequestsJob = components.map { it.readOnlyStateFlow }
            .merge()
            .onEach(::requestDataForComponent)
            .launchIn(viewModelScope)
    }

    /**
     * Open so subclasses can change how the page counter advances; onLoadMore calls it after each
     * page that grows the list.
     */
    open fun incrementPage() {
        currentPage++
    }

    /**
     * Uses setValue, so LiveData requires this to be called on the main thread.
     */
    fun requestPageLoad(pageLoadRequest: PageLoadRequest) {
        pageRequester.pageLoadEvents.setValue(pageLoadRequest)
    }

    private suspend fun MutableSharedFlow<Unit>.signal() {
        emit(Unit)
    }

    /**
     * Example: a CollectionItem whose video is a listing, not live, with parent id "p1" loads the
     * parent video and stops. Such a listing without a parent only logs. Anything else, including
     * an item that is not a CollectionItem, is sent to pageRequester, and any exception is emitted
     * as LunaUnexpectedEvent.
     */
    open fun handleItemClick(lunaComponent: BaseTemplate, item: Any, componentRenderer: ComponentRenderer?) {
        val video = (item as? CollectionItem)?.video
        val isStandardListing = if (video != null) video.isListing && !video.isLive else false
        if (isStandardListing && video?.parentVideo?.id.isNotNullOrEmpty()) {
            loadParentVideo(lunaComponent, video?.parentVideo?.id ?: "")
            return
        }
        if (isStandardListing) {
            Timber.d("No op performed for standard listings")
        } else {
            runCatching {
                pageRequester.createForItem(lunaComponent, item).requestWith(currentPageLoadRequest, requestModifierFor(item))
            }.exceptionOrNull()?.let { error ->
                viewModelScope.launch(dispatchers.mainContext) {
                    eventFlow.emit(
                        ErrorEvent.LunaUnexpectedEvent(LunaUnexpectedError("Failed to handle collection item click", error))
                    )
                }
            }
        }
    }

    fun onCollectionUpdated(componentList: List<BaseTemplate>) {
        // Components are only replaced when the list did not grow from a later page.
        val replaceComponents = componentList.lastOrNull() == components.lastOrNull() ||
            pageLoadRequests.value.let { request -> !(request != null && request.pageItemsNumber > 1) }
        // Example: components are [A, B], the incoming list is [B, C] and the last request has
        // pageItemsNumber 2, so B is skipped and the result is [A, B, C]. With a matching last
        // item, no request, or pageItemsNumber 1, the incoming list replaces the current one.
        components = if (replaceComponents) componentList else components + componentList.filterNot { it in components }
        publishComponents(components)
    }

    /**
     * The refresh callback is rewired on every call, even when no fetch starts.
     */
    fun onLoadMore(collectionId: String) {
        // One next page at a time: each bound row reports its collection, and a page in flight
        // is not asked for again.
        if (nextPageLoad?.isDisposed != false) {
            // The check treats a null reference as no load in flight. The returned disposable is
            // added to disposables so it is cleared with the ViewModel.
            nextPageLoad = fetchNextPage(collectionId) { result ->
                val loaded = result.getOrNull()
                // A page that adds no component is the end: nothing is resubmitted, so no rebound
                // row asks again.
                if (loaded != null && loaded.size > components.size) {
                    // The counter rises before resubmitting, so the next request asks for the
                    // following page.
                    incrementPage()
                    submitComponents(loaded)
                } else {
                    result.exceptionOrNull()?.let { Timber.e(it) }
                }
            }?.addTo(disposables)
        }
        // Child components whose tracking key matches the collection are found, and their parent
        // component is then given a callback that refetches its data.
        components.flatMap { it.components }
            .filter { it.trackingKey == collectionId }
            .map { it.parentComponent }
            .forEach { component ->
                component.refreshCallback = { requestDataForComponent(component) }
            }
    }

    /**
     * During a whole-page load a filter click is not applied, but the filter signal is still
     * emitted. An applied filter makes lastPage Filtered, so later loading states are FullScreen.
     */
    fun onItemClicked(componentRenderer: ComponentRenderer, item: Any) {
        if (item is FilterSelection) {
            if (!isPageLoading) {
                lastPage = PageTarget.Filtered(currentPageLoadRequest, item, componentRenderer.parentComponent)
                applyFilterToCollection(
                    componentRenderer.parentComponent,
                    item.filterValues,
                    refreshType = BaseTemplate.RefreshType.FILTER
                )
            }
            viewModelScope.launch(dispatchers.mainContext) {
                filterSelections.signal()
            }
        } else {
            handleItemClick(componentRenderer.parentComponent, item, componentRenderer)
        }
        lastClickedRenderer = componentRenderer
    }

    /**
     * The pagination handler decides which collection and filters apply; ignored while a whole
     * page loads.
     */
    fun onPaginationRequest(lunaComponent: BaseTemplate, requestType: PaginationRequest.RequestType) {
        if (isPageLoading) return
        lunaParameters.paginationHandler.handlePaginationRequest(lunaComponent, requestType, components) { component, filters, showLoading ->
            applyFilterToCollection(component, filters, showLoading, BaseTemplate.RefreshType.PAGINATION)
        }
    }

    open fun onComponentsLoaded(lunaComponents: List<BaseTemplate>) {}

    // Items that open the player mark the request as a player page.
    private fun requestModifierFor(item: Any?): PageLoadRequest.() -> Unit =
        if (item is CollectionItem && pageRequester.opensPlayer(item)) {
            { pageLoadedHookParams.add("player_page") }
        } else {
            // Other items share one empty modifier, so the request is passed on unchanged.
            NO_OP_REQUEST_MODIFIER
        }

    /**
     * The default argument reads lastPage, so a call without a request before any page is set
     * throws.
     */
    open fun refreshPage(
        pageLoadRequest: PageLoadRequest = lastPage.pageLoadRequest,
        preloadPage: Page? = null,
        forceWholePageRefresh: Boolean = false
    ) {
        // Work held by each old component is cancelled before the target changes, so late results
        // cannot publish into the new page.
        components.forEach { it.cancelAll() }
        // Chooses the target the same way as createPageTarget in PageViewModel: ALIAS gives Alias
        // and every other hook type gives Unfiltered.
        lastPage = if (pageLoadRequest.pageLoadedHookType == RouteType.ALIAS) {
            PageTarget.Alias(pageLoadRequest)
        } else {
            PageTarget.Unfiltered(pageLoadRequest)
        }
        if (shouldRefreshWholePage(forceWholePageRefresh)) {
            isPageLoading = true
            // A whole-page load restarts pagination at page 2. currentPageLoadRequest now returns
            // the request just set.
            currentPage = 2
            loaderFactory.createLoader(currentPageLoadRequest).load(preloadPage)
        } else {
            refreshDirtyComponents()
        }
    }

    /**
     * The loading state is emitted from a coroutine launched at subscribe time, so it is computed
     * when that coroutine runs. An error emits PageRenderingError and marks the page as not
     * loaded.
     */
    inner class LoadingTransformer<UP> : SingleTransformer<UP, UP> {
        override fun apply(upstream: Single<UP>): SingleSource<UP> {
            return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    viewModelScope.launch(dispatchers.mainContext) {
                        loadingStateFlow.emit(currentLoadingState())
                    }
                }
                .doOnError { error ->
                    viewModelScope.launch(dispatchers.mainContext) {
                        eventFlow.emit(ErrorEvent.PageRenderingError(error))
                        pageLoadedFlow.emit(false)
                    }
                }
        }
    }

    companion object {
        /**
         * Shared no-op modifier, so non-player items do not each allocate an empty lambda.
         */
        private val NO_OP_REQUEST_MODIFIER: PageLoadRequest.() -> Unit = {}
    }
}
