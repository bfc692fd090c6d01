package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.analytics.AnalyticsEvents
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.usecases.CollectionUseCase
import com.veltavo.luna.domain.usecases.SonicLinkUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.presentation.viewmodel.pageloaders.BasicPageLoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.LoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderParams
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.sonicclient.model.SCollection
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import java.util.Calendar

class TabbedPageViewModel(
    private val getCollectionUseCase: CollectionUseCase,
    private val getLinkUseCase: SonicLinkUseCase
): PageViewModel2() {

    companion object

    override fun isPlayerEnabled(): Boolean = _isPlayerEnabled
    private var _isPlayerEnabled = false

    private var preloadedPage: Page? = null
    private var defaultTabIndex = 0

    private val analytics: AnalyticsTracker by getKoin().rootScope.let { scope ->
        lazy() {
            scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null)
        }
    }
    val tabIndex = MutableLiveData<Int>()

    override fun onRenderersUpdated(componentRenderers: List<ComponentRenderer>) {
        componentHelpers.rendererHelper.attach(componentRenderers)
    }

    override fun getPageLoader(): LoaderFactory = BasicPageLoaderFactory(PageLoaderParams(this::requestTransformer, this::refreshLunaComponents, disposables))

    fun refreshLunaComponents(components: List<BaseTemplate>) {
        this.components = componentHelpers.tabSelection.mergeComponents(this.components, components, true)
        loadSelectedTabLink()
    }

    // The defaultTabIndex attribute is 1-based.
    fun applyDefaultTabIndex(preloadPage: Page?) {
        preloadPage?.component?.customAttributes?.let { customAttributes ->
            if (customAttributes.containsKey("defaultTabIndex")) {
                val defaultTabIndexString = customAttributes["defaultTabIndex"]
                val defaultTabIndexNumber = defaultTabIndexString?.toIntOrNull()
                defaultTabIndexNumber?.let {
                    // Converts the 1-based attribute to a 0-based index, so "1" selects tab 0. A
                    // missing or non-numeric value leaves the previous index unchanged.
                    defaultTabIndex = it -1
                    componentHelpers.tabSelection.pageNumber = defaultTabIndex
                    tabIndex.value = defaultTabIndex
                }
            }
        }
    }

    fun loadSelectedTabLink() {
        // Captured before the requests so the tracked elapsed time covers the link and collection
        // fetches.
        val currentTime = Calendar.getInstance().timeInMillis

        // Does nothing when there is no preloaded page or no item with an alias at the current
        // page number.
        preloadedPage?.items?.getOrNull(componentHelpers.tabSelection.pageNumber)?.link?.alias?.let {
            // Cancels any earlier tab load so a slower response cannot overwrite the newly
            // selected tab.
            disposables.clear()
            getLinkUseCase.getLink(it)
                .map { link ->
                    when (val linkedContent = link.linkedContent) {
                        is SCollection -> linkedContent.id
                        else -> null
                    }.orEmpty()
                }
                .flatMap { collectionId ->
                    getCollectionUseCase.getCollectionRaw(collectionId).singleOrError()
                }
                .map { sCollection ->
                    componentHelpers.collectionMapper.map(
                        sCollection,
                        preloadedPage,
                        lastPage.pageMap()
                    )
                }
                .doOnSuccess { components ->
                    componentHelpers.tabSelection.pageComponents = components
                    // Records which page the stored components belong to, so tab clicks can
                    // restore that index.
                    componentHelpers.tabSelection.tabOffset = componentHelpers.tabSelection.pageNumber
                }
                .flatMap { components ->
                    Single.fromCallable {
                        this.components = componentHelpers.tabSelection.mergeComponents(
                            this.components,
                            components,
                            false
                        )
                    }
                }
                .compose(requestTransformer())
                .subscribe({
                    publishComponents(components)
                    trackTabSelection(currentTime, currentTabTitle())
                }, { Timber.e(it, "Failed to get tab link") })
                .addTo(disposables)
        }
    }

    override fun loadPage(
        pageLoadRequest: PageLoadRequest,
        preloadPage: Page?,
        forceWholePageRefresh: Boolean
    ) {
        // The refresh signal is reset before the default tab index is reapplied.
        if (focusManager.isEnabled && forceWholePageRefresh) {
            resetRefreshSignal()
        }

        preloadPage?.let {
            this.preloadedPage = preloadPage
            applyDefaultTabIndex(preloadPage)
        }

        // A forced whole-page refresh returns to the default tab, keeps only the first component
        // and reloads that tab's link.
        if (focusManager.isEnabled && forceWholePageRefresh) {
            componentHelpers.tabSelection.tabOffset = defaultTabIndex
            componentHelpers.tabSelection.pageNumber = defaultTabIndex
            tabIndex.value = componentHelpers.tabSelection.tabOffset
            showFirstTabOnly()
            loadSelectedTabLink()
        }

        super.loadPage(pageLoadRequest, preloadPage, forceWholePageRefresh)
    }

    override fun handleItemClick(
        lunaComponent: BaseTemplate,
        item: Any,
        componentRenderer: ComponentRenderer?
    ) {
        when (lunaComponent.componentId) {
            "tabbed-page" -> {
                // Throws ClassCastException if the item is not an Int.
                componentHelpers.tabSelection.pageNumber = item as Int
                tabIndex.value = item
                showFirstTabOnly()
                loadSelectedTabLink()
            }
            "tabbed-page-tabs-container" -> {
                if (item is Int) {
                    // Stops any pending tab load so it cannot replace the components being shown
                    // from the cache.
                    disposables.clear()
                    // Reports the index of the page whose components are cached, which may differ
                    // from the clicked item.
                    tabIndex.value = componentHelpers.tabSelection.tabOffset
                    onTabItemClicked(item)
                }
            }
            else -> super.handleItemClick(lunaComponent, item, componentRenderer)
        }
    }

    private fun onTabItemClicked(item: Int){
        val currentTime = Calendar.getInstance().timeInMillis
        // Reuses the cached pageComponents instead of fetching again, so no network request
        // happens here.
        componentHelpers.tabSelection.selectedTabIndex = item

        showFirstTabOnly()
        this.components = componentHelpers.tabSelection.mergeComponents(
            components,
            componentHelpers.tabSelection.pageComponents,
            false
        )

        publishComponents(components)
        trackTabSelection(currentTime, tabLinkIdAt(item))
    }

    private fun showFirstTabOnly() {
        // Keeps only the first component, so later merges start from a single component.
        components = components.take(1)
    }

    /**
     * Returns an empty string when there is no tabs container or when item is not a key in its
     * items.
     */
    fun tabLinkIdAt(item: Int): String {
        return components.firstOrNull { it.componentId == "tabbed-page-tabs-container" }
            ?.componentItemsValue?.get(item)?.collection?.title.orEmpty()
    }

    fun currentTabTitle() = preloadedPage?.items?.getOrNull(componentHelpers.tabSelection.pageNumber)?.link?.title.orEmpty()

    private fun trackTabSelection(startTime: Long, selectedLinkItem: String) {
        // Elapsed milliseconds since startTime, for example 1200 when the selection took 1.2
        // seconds.
        val elapsedTime = Calendar.getInstance().timeInMillis - startTime
        analytics.track(AnalyticsEvents.tabSelectedEvent(selectedLinkItem, elapsedTime))
    }
}
