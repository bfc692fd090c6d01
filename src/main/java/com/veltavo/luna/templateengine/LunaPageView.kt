/*
 * Hosts a page as a RecyclerView driven by a PageViewModel2 that each subclass supplies.
 * initialize() must run before anything else: setupViews() fills the lateinit views, adapter
 * wiring, scroll controller and sticky header, and only then does observeViewModel() subscribe,
 * since its callbacks use those fields. Renderer lists from the view model are filtered, handed to
 * the adapter, decorated, and reported as render state. Loading states, render failures and page
 * load requests all leave through one Rx subject, while refresh signals and video errors leave as
 * LiveData. The listener objects passed to the adapter and sticky header send clicks, pagination,
 * load requests and scroll-to-top back into the view model and scroll controller.
 */
package com.veltavo.luna.templateengine

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.R
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.presentation.decorator.ComponentRendererItemDecoration
import com.veltavo.luna.presentation.models.UiEvent
import com.veltavo.luna.presentation.models.events.ErrorEvent
import com.veltavo.luna.presentation.stickyheader.StickyHeaderUpdater
import com.veltavo.luna.presentation.stickyheader.filteredComponentRenderers
import com.veltavo.luna.presentation.viewmodel.PageViewModel2
import com.veltavo.luna.templateengine.adapter.PageAdapterListener
import com.veltavo.luna.templateengine.adapter.PageComponentAdapter
import com.veltavo.luna.templateengine.animation.ComponentItemAnimator
import com.veltavo.luna.templateengine.animation.LunaPageViewItemAnimationManager
import com.veltavo.luna.templateengine.layoutManager.LunaPageLayoutManagerProvider
import com.veltavo.luna.templateengine.layoutManager.LunaPageRecyclerLayoutManager
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.luna.templateengine.scroll.PageScrollController
import com.veltavo.luna.utils.doWhenAnimationsFinish
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class LunaPageView(
    val viewContainer: ViewGroup,
    val lifecycleOwner: LifecycleOwner,
    lunaPageLayoutManagerProvider: LunaPageLayoutManagerProvider?,
    val viewModelStoreOwner: ViewModelStoreOwner
) : KoinComponent {

    /**
     * Koin resolves this lazily, but the adapter's constructor reads it, so the injection happens
     * while this object is being built.
     */
    val scrollController: PageScrollController by getKoin().inject()

    private val pageLoadEvents: PublishSubject<PageRenderState> = PublishSubject.create()

    lateinit var pageLayout: FrameLayout
    lateinit var pageRecycler: RecyclerView
    private val spanCount: Int = 1

    private val refreshEvents = MutableLiveData<Unit>()
    private val errorEvents = MutableLiveData<ErrorEvent>()

    /**
     * Uses the provider's manager when a provider is given, else a default one, both built with
     * the same arguments; it is attached only if the recycler has no layout manager yet.
     */
    private val layoutManager: LunaPageRecyclerLayoutManager =
        lunaPageLayoutManagerProvider?.createLayoutManager(spanCount, 1) ?: LunaPageRecyclerLayoutManager(
            spanCount,
            1
        )

    abstract val viewModel: PageViewModel2

    private val itemSelectionListener = object : ComponentRenderer.ItemSelectionListener {
        override fun onItemSelected(
            componentRenderer: ComponentRenderer,
            item: Any?,
            index: Int?,
            scrollPageToTop: Boolean
        ) {
            // Scrolling is disabled while a "tabbed-page" renderer is selected and enabled for any
            // other; each new renderer emission enables it again.
            layoutManager.setScrollEnabled(componentRenderer.subtitle != "tabbed-page")
            item?.let { viewModel.onItemClicked(componentRenderer, it) }
            animationManager.animate(pageRecycler, componentRenderer, index, item)
            stickyHeaderHelper.updatePrimaryIndex(componentRenderer, index)
            // adapterListener scrolls only while the controller is disabled, so disabling it here
            // makes the request always reach scrollToTop(); the controller is enabled again
            // straight after.
            if (scrollPageToTop) {
                scrollController.setEnabled(false)
                adapterListener.onScrollToTopRequested()
                scrollController.setEnabled(true)
            }
        }
    }

    private val renderableMarker = object : ComponentRenderer.RenderableMarker {}
    private val componentEventMarker = object : ComponentRenderer.ComponentEventMarker {}
    private val componentStateMarker = object : ComponentRenderer.ComponentStateMarker {}

    private val paginationRequestListener = object : PaginationRequest {
        override fun onPaginationRequest(lunaComponent: BaseTemplate, paginationRequestType: PaginationRequest.RequestType) {
            viewModel.onPaginationRequest(lunaComponent, paginationRequestType)
        }
    }

    private val pageLoadRequestListener = object : PageLoadRequestListener {
        override fun onPageLoadRequest(pageLoadRequest: PageLoadRequest?) {
            // A null request means "reload the current page" rather than load a new one.
            if (pageLoadRequest != null) viewModel.requestPageLoad(pageLoadRequest) else viewModel.refreshPage()
        }
    }

    /**
     * Requests from the adapter are ignored while the scroll controller is enabled.
     */
    private val adapterListener = object : PageAdapterListener {
        override fun onScrollToTopRequested() {
            if (!scrollController.isEnabled()) {
                scrollToTop()
            }
        }
    }

    private val animationManager = LunaPageViewItemAnimationManager()
    lateinit var componentRenderersList: List<ComponentRenderer>

    val adapter = PageComponentAdapter(
        viewContainer.context,
        lifecycleOwner,
        itemSelectionListener,
        componentEventMarker,
        renderableMarker,
        scrollController.getScrollState(),
        scrollController.getScrollEvents(),
        paginationRequestListener,
        pageLoadRequestListener = pageLoadRequestListener,
        adapterListener = adapterListener,
        componentStateMarker = componentStateMarker,
        viewModelStoreOwner = viewModelStoreOwner,
        collectionListener = object : CollectionSelectionListener {
            // Selecting a collection asks the view model to load more items for that collection
            // id.
            override fun onCollectionSelected(collectionId: String) {
                viewModel.onLoadMore(collectionId)
            }
        },
        scrollController = scrollController
    ).apply { setHasStableIds(true) }

    lateinit var stickyHeaderHelper: StickyHeaderUpdater

    private var rendererItemDecoration: ComponentRendererItemDecoration? = null

    fun initialize() {
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.renderers
            .observe(
                lifecycleOwner,
                {
                    // The filtered list drives the adapter, decoration and sticky header, while
                    // the render counts below use the unfiltered list.
                    componentRenderersList = it.filteredComponentRenderers()
                    adapter.submitRenderers(componentRenderersList)
                    // The refresh signal is delayed until the recycler's item animations end, so
                    // observers see the new items in place.
                    pageRecycler.doWhenAnimationsFinish { refreshEvents.value = Unit }
                    // A new decoration is added on every emission, and the earlier one is
                    // removed first.
                    rendererItemDecoration?.let { decoration -> pageRecycler.removeItemDecoration(decoration) }
                    rendererItemDecoration = ComponentRendererItemDecoration(componentRenderersList)
                        .also { decoration -> pageRecycler.addItemDecoration(decoration) }
                    // Counts come from the unfiltered list: three renderers with one empty
                    // visibleItems give 1 empty and 2 non-empty.
                    pageLoadEvents.onNext(
                        PageRenderState.PageRenderSuccess(
                            numberOfEmptyItems = it.count { componentRenderer -> componentRenderer.visibleItems.isEmpty() },
                            numberOfNonEmptyItems = it.count { componentRenderer -> componentRenderer.visibleItems.isNotEmpty() }
                        )
                    )
                    stickyHeaderHelper.scheduleUpdate(allComponents = it, filteredComponents = componentRenderersList)
                    layoutManager.setScrollEnabled(true)
                }
            )

        // A null layoutAnimation makes `isDone != true` true, so the page counts as animating and
        // is not cleared.
        viewModel.refreshEvents.observe(lifecycleOwner) {
            // Only clear once the recycler has settled and its layout animation has finished
            val isViewAnimating =
                pageRecycler.isAnimating ||
                    pageRecycler.isComputingLayout ||
                    pageRecycler.layoutAnimation?.isDone != true

            // Clearing happens only while the scroll controller is disabled and the recycler is
            // idle.
            if (!scrollController.isEnabled() && !isViewAnimating) {
                adapter.clear()
            }
        }

        // launchWhenStarted suspends the collection whenever the lifecycle drops below STARTED.
        lifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.loadingStates.collect {
                pageLoadEvents.onNext(PageRenderState.PageLoading(it))
            }
        }

        lifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.events.collect { event ->
                when (event) {
                    is ErrorEvent.PageRenderingError -> pageLoadEvents.onNext((PageRenderState.PageRenderFailed(event.throwable ?: RuntimeException("Failed to load page"))))
                    is ErrorEvent.VideoFetchingError -> errorEvents.value = event
                    is ErrorEvent.LunaUnexpectedEvent -> {}
                }
            }
        }

        // Removes every observer tied to this owner first, so calling initialize() again does not
        // stack a second one.
        viewModel.pageLoadRequests.removeObservers(
            lifecycleOwner
        )

        viewModel.pageLoadRequests.observe(
            lifecycleOwner,
            { event ->
                pageLoadEvents.onNext(PageRenderState.NewPageLoadRequest(event))
            }
        )

        // The focus handler is attached after the recycler exists, which setupViews() guarantees.
        viewModel.focusHandler.attachTo((pageRecycler), lifecycleOwner)
    }

    private fun setupViews() {
        pageLayout = viewContainer.findViewById(R.id.pageLayout)
        pageRecycler = viewContainer.findViewById<RecyclerView>(R.id.pageRecycler).apply {
            adapter = this@LunaPageView.adapter
            // A recycler that already has a layout manager keeps it along with its item animator;
            // the ones built here are set only on a fresh recycler.
            if (layoutManager == null) {
                layoutManager = this@LunaPageView.layoutManager
                itemAnimator = ComponentItemAnimator(this).apply {
                    // Change animations are off, so updated items are rebound in place without a
                    // cross-fade.
                    supportsChangeAnimations = false
                }
            }
        }

        // Must come after pageRecycler and pageLayout are set, since the updater is built on both.
        createStickyHeaderUpdater()

        // The controller's position is reset to the top before it starts tracking this recycler.
        scrollController.scrollTo(0)
        scrollController.attach(pageRecycler)
        // Each scroll event rechecks whether the container should be enabled.
        scrollController.getScrollEvents().observe(lifecycleOwner, {
            updateContainerEnabled()
        })
    }

    fun createStickyHeaderUpdater() {
        // The sticky header gets the same listeners and scroll streams as the adapter, so its
        // components behave like list items; no shared view pool is passed.
        val arguments = BaseTemplate.Arguments(
            parent = pageLayout,
            context = viewContainer.context,
            lifecycleOwner = lifecycleOwner,
            itemClickListener = itemSelectionListener,
            titleClickListener = componentEventMarker,
            focusListener = renderableMarker,
            pageEdgeReachedObservable = scrollController.getScrollState(),
            pageScrollObservable = scrollController.getScrollEvents(),
            paginationRequestListener = paginationRequestListener,
            pageRequestListener = pageLoadRequestListener,
            pageScrollController = scrollController,
            componentRefreshController = componentStateMarker,
            recycledViewsPool = null,
            viewModelStoreOwner = viewModelStoreOwner,
        )
        stickyHeaderHelper = StickyHeaderUpdater(pageRecycler, arguments)
    }

    fun updateContainerEnabled() {
        // Nothing is laid out yet, so leave the container state untouched
        if (pageRecycler.getChildAt(0) != null) {
            // canScrollVertically(-1) is false only when the list cannot move further up, so the
            // container is enabled only at the top, for example after scrollToTop().
            val atTop = !pageRecycler.canScrollVertically(-1)
            viewContainer.isEnabled = atTop
        }
    }

    fun resubmit() {
        // The view model emits its components again, which reaches the renderers observer above.
        viewModel.resubmitComponents()
    }

    fun componentsFlow() = viewModel.componentsStream

    internal fun observePageLoadEvents(): Observable<PageRenderState> = pageLoadEvents

    fun observeRefreshEvents(): LiveData<Unit> = refreshEvents

    fun observeErrorEvents(): LiveData<ErrorEvent> = errorEvents

    /**
     * Resets the controller, the recycler position and the sticky header together so they stay in
     * sync.
     */
    open fun scrollToTop() {
        scrollController.scrollTo(0)
        pageRecycler.scrollToPosition(0)
        stickyHeaderHelper.hide()
    }

    /**
     * Loading is read from the scroll controller's state, not from the view model's loading
     * stream.
     */
    fun isLoading() = scrollController.getScrollState().value == UiEvent.Loading

    open fun refreshPage(
        pageLoadRequest: PageLoadRequest,
        preFetchedPage: Page? = null,
        forceWholePageRefresh: Boolean = false
    ) {
        // Passes the request straight to the view model; preFetchedPage is passed on as
        // preloadPage.
        viewModel.refreshPage(
            pageLoadRequest = pageLoadRequest,
            preloadPage = preFetchedPage,
            forceWholePageRefresh = forceWholePageRefresh
        )
    }
}
