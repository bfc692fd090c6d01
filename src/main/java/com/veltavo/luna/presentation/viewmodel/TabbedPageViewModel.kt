/*
 * Drives a tabbed page: it keeps the preloaded Page, takes the selected tab from the page's
 * 1-based defaultTabIndex attribute, and loads a tab's content by resolving the tab item's link
 * alias to a collection and building components from it. Callers set tabSelectionHelper.pageNumber
 * before calling loadSelectedTabLink, which reads that number to pick the tab. tabSelectionHelper
 * is shared state: its pageComponents holds the last loaded content, which is merged into
 * components before publishComponents runs. tabIndex exposes the selected position.
 */
package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.veltavo.luna.analytics.AnalyticsEvents
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.usecases.SonicLinkUseCase
import com.veltavo.luna.domain.usecases.TemplateConfigUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.presentation.viewmodel.pageloaders.LoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderParams
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.sonicclient.model.SCollection
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.core.inject
import timber.log.Timber
import java.util.Calendar

class TabbedPageViewModel(
    private val getPageRefreshStrategyUseCase: TemplateConfigUseCase,
) : PageViewModel2() {

    companion object {}

    /**
     * Always true, since playerEnabled is a constant that is read when the getter runs.
     */
    override val isLive: Boolean
        get() = playerEnabled

    /**
     * Every read builds a new factory; its loaders report to refreshUiComponents and share
     * disposables, the same container that loadSelectedTabLink and handleItemClick clear.
     */
    override val loaderFactory: LoaderFactory
        get() = PageLoaderFactory(
            PageLoaderParams(
                requestTransformer = { createTransformer() },
                onPageRefreshedCallback = ::refreshUiComponents,
                compositeDisposable = disposables,
            )
        )

    private val playerEnabled = true
    /**
     * No replay: a list emitted while nothing collects is not kept for later collectors.
     */
    private val uiComponentsFlow = MutableSharedFlow<List<BaseTemplate>>()

    private val getLinkUseCase: SonicLinkUseCase by inject()
    private val analyticsTracker: AnalyticsTracker by inject()

    /**
     * Set only by refreshPage; while null, loadSelectedTabLink does nothing and currentTabTitle
     * returns an empty string.
     */
    private var preloadedPage: Page? = null
    private var defaultTabIndex = 0
    val tabIndex = MutableLiveData<Int>()

    fun clearComponents() { components = emptyList() }

    override fun onRenderersUpdated(componentRenderers: List<ComponentRenderer>) {
        lunaParameters.focusHandler.setItems(componentRenderers)
    }

    // The defaultTabIndex attribute is 1-based.
    fun applyDefaultTabIndex(preloadPage: Page?) {
        // Example: "3" becomes defaultTabIndex 2, which is also written to pageNumber and
        // tabIndex; a missing key or a value like "two" leaves all three unchanged.
        preloadPage?.component?.customAttributes?.let { customAttributes ->
            if (customAttributes.containsKey("defaultTabIndex")) {
                val defaultTabIndexString = customAttributes["defaultTabIndex"]
                val defaultTabIndexNumber = defaultTabIndexString?.toIntOrNull()
                defaultTabIndexNumber?.let {
                    defaultTabIndex = it - 1
                    lunaParameters.tabSelectionHelper.pageNumber = defaultTabIndex
                    tabIndex.value = defaultTabIndex
                }
            }
        }
    }

    /**
     * The start time is taken before any request, so the tracked duration includes the network
     * calls.
     */
    fun loadSelectedTabLink() {
        val currentTime = Calendar.getInstance().timeInMillis

        // If pageNumber is out of range, or the item has no link alias, the load is skipped
        // entirely.
        preloadedPage?.items?.getOrNull(lunaParameters.tabSelectionHelper.pageNumber)?.link?.alias?.let {
            // Disposes pending subscriptions, so an earlier tab load can no longer publish over
            // this one.
            disposables.clear()
            // Alias to link, link to its SCollection id (other content gives an empty id), id to
            // the raw collection, which must emit exactly one item or singleOrError fails, then
            // collection to components.
            getLinkUseCase.getLink(it)
                .map { link ->
                    when (val linkedContent = link.linkedContent) {
                        is SCollection -> linkedContent.id
                        else -> null
                    }.orEmpty()
                }
                .flatMap { collectionId ->
                    requestUseCase.getCollectionRaw(collectionId).singleOrError()
                }
                .map { sCollection ->
                    lunaParameters.templateComponentBuilder.createComponentsFromSonic(
                        sCollection,
                        preloadedPage,
                        lastPage.pageLoadRequest
                    )
                }
                .doOnSuccess { components ->
                    lunaParameters.tabSelectionHelper.pageComponents = components
                    // Remembered so handleItemClick can restore tabIndex to this page-level tab
                    // when a tab inside the container is clicked.
                    lunaParameters.tabSelectionHelper.tabOffset = lunaParameters.tabSelectionHelper.pageNumber
                }
                .flatMap { components ->
                    Single.fromCallable {
                        // The Single emits only Unit, so the success handler reads the merged list
                        // back from components.
                        this.components =
                            lunaParameters.tabSelectionHelper.mergeComponents(
                                lunaComponents = this.components,
                                list = components,
                                clearFirst = false
                            )
                    }
                }
                .compose(createTransformer())
                .subscribe({
                    // On error only a log entry is written; publishComponents and tracking are
                    // skipped.
                    publishComponents(components)
                    // The title is read on completion, so it reflects pageNumber at that moment,
                    // not when the load started.
                    trackTabSelection(currentTime, currentTabTitle())
                }, { Timber.e(it, "Failed to get tab link") })
                .addTo(disposables)
        }
    }

    /**
     * For example, a start of 1000 ms and a current time of 1450 ms report 450.
     */
    private fun trackTabSelection(startTime: Long, selectedLinkItem: String) {
        val selectedTabTimestamp = Calendar.getInstance().timeInMillis
        val selectionDuration = selectedTabTimestamp - startTime
        analyticsTracker.track(
            AnalyticsEvents.tabSelectedEvent(selectedLinkItem, selectionDuration)
        )
    }

    /**
     * Uses the first component with either tab container id; a missing container or collection
     * title yields an empty string.
     */
    fun resolveTabTitle(item: Int): String {
        val tabsContainer = components.firstOrNull {
            it.componentId == "tabbed-page-tabs-container"
                    || it.componentId == "tabbed-component"
        }?.componentItems
        return tabsContainer?.get(item)?.collection?.title.orEmpty()
    }

    fun currentTabTitle() =
        preloadedPage?.items?.getOrNull(lunaParameters.tabSelectionHelper.pageNumber)?.link?.title.orEmpty()

    /**
     * A local switch from the stored pageComponents: no request is made, so the tracked duration
     * covers only this work.
     */
    fun onTabSelected(item: Int) {
        val selectedTabTimestamp = Calendar.getInstance().timeInMillis
        lunaParameters.tabSelectionHelper.selectedTabIndex = item
        clearComponents()
        lunaParameters.tabSelectionHelper.apply {
            components =
                mergeComponents(
                    lunaComponents = components,
                    list = pageComponents,
                    clearFirst = false
                )
        }
        val alias = resolveTabTitle(item)
        trackTabSelection(selectedTabTimestamp, alias)
        publishComponents(components)
    }

    private fun showFirstTabOnly() {
        components = components.take(1)
    }

    /**
     * Loader callback: merges item data using the configured refresh strategy, keeps the list as
     * pageComponents for later tab switches, then applies or resets the tab selection.
     */
    private fun refreshUiComponents(uiComponents: List<BaseTemplate>) {
        lunaParameters.componentsUpdater.mergeComponentItems(
            lunaComponents = uiComponents,
            pageRefreshStrategyUseCase = getPageRefreshStrategyUseCase.getTemplateEngineConfig(),
            callback = ::requestDataForComponent,
        )
        lunaParameters.tabSelectionHelper.apply {
            pageComponents = uiComponents
            when {
                // No stored index: the tab container keeps its own selection.
                selectedComponentIndex == -1 -> { resetTabSelection() }
                // A stored index is applied once, then cleared.
                else -> {
                    selectTab(selectedComponentIndex)
                    selectedComponentIndex = -1
                }
            }
        }
        // A tabs container shows the selected tab's content only.
        publishComponents(lunaParameters.tabSelectionHelper.removeTabbedItems(uiComponents))
        // A tabbed page (its items are links) shows its default tab's components, as a forced
        // refresh does.
        if (preloadedPage?.items?.any { it.link != null } == true) {
            lunaParameters.tabSelectionHelper.pageNumber = defaultTabIndex
            loadSelectedTabLink()
        }
    }

    override fun refreshPage(
        pageLoadRequest: PageLoadRequest,
        preloadPage: Page?,
        forceWholePageRefresh: Boolean,
    ) {
        // A whole-page refresh resets the refresh signal only while focus-driven refresh is
        // enabled; the refresh signal is reset before the default tab index is reapplied.
        if (focusHandler.isFocusable() && forceWholePageRefresh) {
            requestRefresh()
        }

        // A null preloadPage keeps the previously stored page and default index.
        preloadPage?.let {
            this.preloadedPage = preloadPage
            applyDefaultTabIndex(preloadPage)
        }

        // Checked again after applyDefaultTabIndex, so the offset, page number and tabIndex get
        // the newly parsed default.
        if (focusHandler.isFocusable() && forceWholePageRefresh) {
            lunaParameters.tabSelectionHelper.tabOffset = defaultTabIndex
            lunaParameters.tabSelectionHelper.pageNumber = defaultTabIndex
            tabIndex.value = lunaParameters.tabSelectionHelper.tabOffset
            showFirstTabOnly()
            loadSelectedTabLink()
        }

        super.refreshPage(pageLoadRequest, preloadPage, forceWholePageRefresh)
    }

    override fun handleItemClick(
        lunaComponent: BaseTemplate,
        item: Any,
        componentRenderer: ComponentRenderer?,
    ) {
        when (lunaComponent.componentId) {
            "tabbed-page" -> {
                // item must be an Int here; the cast throws otherwise.
                lunaParameters.tabSelectionHelper.pageNumber = item as Int
                tabIndex.value = item
                showFirstTabOnly()
                loadSelectedTabLink()
            }
            "tabbed-page-tabs-container", "tabbed-component" -> {
                // Non-Int items are ignored; pending subscriptions such as a tab link load are
                // cancelled so they cannot overwrite the switch, and tabIndex returns to the
                // page-level offset, not the clicked item.
                if (item is Int) {
                    disposables.clear()
                    tabIndex.value = lunaParameters.tabSelectionHelper.tabOffset
                    onTabSelected(item)
                }
            }
            else -> super.handleItemClick(lunaComponent, item, componentRenderer)
        }
    }

    override fun onComponentsLoaded(lunaComponents: List<BaseTemplate>) {
        super.onComponentsLoaded(lunaComponents)
        // The emit runs in viewModelScope, so it is cancelled once the view model is cleared.
        viewModelScope.launch {
            uiComponentsFlow.emit(lunaComponents)
        }
    }
}
