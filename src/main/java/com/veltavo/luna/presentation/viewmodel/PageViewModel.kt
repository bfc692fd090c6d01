package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.analytics.PageShown
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.luna.presentation.interfaces.AutoRotationHelper
import com.veltavo.luna.presentation.models.Failure
import com.veltavo.luna.presentation.models.PageItemsState
import com.veltavo.luna.presentation.models.events.ErrorEvent
import com.veltavo.luna.presentation.viewmodel.pageloaders.DefaultLoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderParams
import com.veltavo.luna.templateengine.LoadingState
import com.veltavo.luna.templateengine.PageFactoryRegistry
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageRenderState
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.videoplayer.common.core.FullScreenMode
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PageViewModel(
    private val pageAbstractFactory: PageFactoryRegistry,
    private val lunaErrorMapper: LunaErrorMapper,
    private val autoRotationHelper: AutoRotationHelper,
    private val userAnalyticsFeature: AnalyticsTracker,
    private val authFeature: LoginFeature
) : ViewModel() {

    inner class UpstreamTransformer<UP> : SingleTransformer<UP, UP> {

        override fun apply(upstream: Single<UP>): Single<UP> =
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs on subscription, before the network work starts, so observers see
                    // Loading and any previous error is wiped for each new request.
                    screenState.value = PageItemsState.Loading
                    errorState.value = Failure.Empty
                    // Derived from loading, which only becomes true after a render succeeds: the
                    // first load reports Idle mode, later reloads report Loading mode.
                    loadingState.value = resolveLoadingState()
                }
                .doOnError { showError(it) }
    }

    private var fullScreen = false
    private var pageTarget: PageTarget? = null

    private val screenState = MutableLiveData<PageItemsState>()
    private val pageLoadRequests = SingleLiveEvent<PageLoadRequest>()
    private val loading = MutableLiveData<Boolean>()
    private val autoFocusEvent = SingleLiveEvent<Unit>()
    private val errorState = MutableLiveData<Failure>(Failure.Empty)
    private val loadingState = MutableLiveData<LoadingState>()
    private val orientationEvent = SingleLiveEvent<LunaOrientationListener.Orientation>()
    private val closeEvent = SingleLiveEvent<Unit>()
    private val resumePage = SingleLiveEvent<Page>()
    private val currentPage = SingleLiveEvent<Page>()
    private val pageLoadEvent = SingleLiveEvent<Pair<PageLoadRequest, Boolean>>()
    private val refreshEvent = SingleLiveEvent<Unit>()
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
     * Only a change from the last seen state sets stateChanged, so repeated emissions of the same
     * state never trigger a refresh. The flag stays set until the next startPageLoad without a
     * preloaded page consumes it.
     */
    private fun onAuthStateChanged(state: LoginState) {
        if (state != pageState) {
            stateChanged = state != pageState
            pageState = state
        }
    }

    init {
        // Subscribed once for the ViewModel's lifetime and disposed in onCleared.
        stateSubscription = authFeature.getAdobeSubjectToken().subscribe { onAuthStateChanged(it) }
    }

    private fun showError(throwable: Throwable) {
        val weavedError = lunaErrorMapper.map(throwable)

        // Errors the mapper turns into a LunaError are shown as HTTP errors; anything else keeps
        // the raw throwable.
        errorState.value = when (weavedError) {
            is LunaError -> Failure.HttpError(weavedError)
            else -> Failure.Unknown(throwable)
        }

        // An error drops the screen back to Initial and resets loading, so the next load reports
        // Idle mode again.
        screenState.value = PageItemsState.Initial
        loadingState.value = LoadingState.Idle
        loading.value = false
    }

    private fun resolveLoadingState(): LoadingState = when (loading.value ?: false) {
        true -> LoadingState.LoadingMode.Loading
        else -> LoadingState.LoadingMode.Idle
    }

    /**
     * Only ALIAS routes become an alias target; every other route type becomes a component target.
     */
    fun createPageTarget(pageLoadRequest: PageLoadRequest) = when (pageLoadRequest.pageLoadedHookType) {
        RouteType.ALIAS -> PageTarget.Alias(pageLoadRequest)
        else -> PageTarget.Unfiltered(pageLoadRequest)
    }

    private fun renderPage(page: Page) {
        currentPage.value = page
    }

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
        // Does nothing until a target has been set through startPageLoad or requestPageLoad.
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

    fun onOrientationChanged(orientation: LunaOrientationListener.Orientation) {
        if (!autoRotationHelper.isEnabled()) {
            return
        }
        if (orientation is LunaOrientationListener.Orientation.Portrait) {
            closeEvent.clear()
        } else if (orientation is LunaOrientationListener.Orientation.Landscape && errorState.value == Failure.Empty) {
            orientationEvent.value = orientation
        }
    }

    fun handleOrientation(status: Boolean, orientation: LunaOrientationListener.Orientation = LunaOrientationListener.Orientation.Portrait.Changed) {
        if (status) {
            orientationEvent.value = orientation
        } else if (!fullScreen) {
            // Fires the close event only when the player closed outside fullscreen.
            closeEvent.clear() // player is closed and we are not in fullscreen mode
        }
    }

    fun updateFullScreen(fullScreenMode: FullScreenMode, isInPip: Boolean) {
        fullScreen = when (fullScreenMode) {
            FullScreenMode.Off, FullScreenMode.Minimized -> false
            // While in picture-in-picture, a full-screen mode keeps the previous value instead of
            // switching to fullscreen.
            else -> if (isInPip) fullScreen else true
        }
    }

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
                // Marks that a page has rendered at least once, which makes later loads report
                // Loading mode through resolveLoadingState.
                loading.value = true
                // autoFocusEvent is raised at most once per ViewModel, because it is only set
                // while its value is still null and is never reset here.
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

    fun handleLunaPageEvent(lunaPageEvent: ErrorEvent) {
        // A VideoFetchingError without a throwable sets the error state to null, which is neither
        // Failure.Empty nor an error.
        if (lunaPageEvent is ErrorEvent.VideoFetchingError) {
            errorState.value = lunaPageEvent
                .throwable?.let { Failure.VideoError(it) }
        }
    }

    /**
     * The auth subscription is held apart from disposables because it lives for the whole
     * ViewModel, while disposables only holds page loads.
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
     * With no argument this reloads the current target; nothing happens when there is neither a
     * request nor a target.
     */
    fun requestPageLoad(pageLoadRequest: PageLoadRequest? = pageTarget?.pageLoadRequest, forceWholePageRefresh: Boolean = false) {
        pageLoadRequest?.run {
            // The target is replaced before the event is emitted, so observers reacting to the
            // event already see the new target.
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
        this.autoFocusContent = autoFocusContent
        pageTarget = createPageTarget(pageLoadRequest)
        // A preloaded page is rendered from memory with no request emitted, leaving any pending
        // login change for a later load.
        if (preLoadedPage != null) {
            currentPage.value = preLoadedPage
        } else {
            val page = currentPage.value
            // Only a resume with an already rendered page republishes it through resumePage; the
            // page is reloaded as well.
            if (resume && page !== null) {
                resumePage.value = page
            }

            // A pending login change only forces a whole page refresh when this request opts in
            // through forceRefreshOnLoginChange; otherwise the pending change is dropped.
            stateChanged = stateChanged && pageLoadRequest.forceRefreshOnLoginChange

            requestPageLoad(pageLoadRequest, refreshPage || stateChanged)
            // A login state change forces a whole page refresh only once
            stateChanged = false
        }
        // analytics
        userAnalyticsFeature.track(PageShown(), pageLoadRequest)
    }
}
