/*
 * Drives a tabbed page. Each loaded page passes through refreshUiComponents, which schedules
 * per-component data requests, stores the components with the tab helper and reapplies any pending
 * tab selection. Clicks on either tab container component with an Int item go to onTabSelected,
 * which rebuilds the visible list for that tab, sends a timed analytics event and publishes the
 * result. Loaded components are also emitted on a shared flow within viewModelScope.
 */
package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.viewModelScope
import com.veltavo.luna.analytics.AnalyticsEvents
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.usecases.TemplateConfigUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.presentation.viewmodel.pageloaders.LoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderParams
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.LunaComponent
import com.veltavo.luna.templateengine.PageLoadRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.Calendar

class TabbedPageViewModel(
    private val getPageRefreshStrategyUseCase: TemplateConfigUseCase,
) : PageViewModel2() {

    override fun isPlayerEnabled(): Boolean {
        return playerEnabled
    }

    /**
     * The getter builds a new factory on each access, wiring the request transformer and
     * refreshUiComponents as the page-loaded callback.
     */
    override val pageLoader: LoaderFactory
        get() = PageLoaderFactory(
            PageLoaderParams(
                transformerFunc = ::requestTransformer,
                onPageLoadedCallback = ::refreshUiComponents,
                disposablesHandlerOps = onDisposeHelper,
            )
        )

    private val playerEnabled = true
    private val uiComponentsFlow = MutableSharedFlow<List<LunaComponent>>()
    private val scope = getKoin().c()

    /**
     * Resolved from the scope on the first tab selection.
     */
    private val analyticsTracker: AnalyticsTracker by lazy { scope.get<AnalyticsTracker>() }

    fun clearComponents() = setComponents(emptyList())

    private fun trackTabSelection(startTime: Long, selectedLinkItem: String) {
        val selectedTabTimestamp = Calendar.getInstance().timeInMillis
        // Duration covers the time from the start of onTabSelected to tracking, which includes the
        // component rebuild; a start of 1000 and a current time of 1250 gives 250 ms.
        val selectionDuration = selectedTabTimestamp - startTime
        analyticsTracker.sendAnalyticsEvent(
            AnalyticsEvents.tabSelectedEvent(selectedLinkItem, selectionDuration)
        )
    }

    fun resolveTabTitle(item: Int): String {
        // Either container id matches, and the first match wins. A missing container or a null
        // collection or title yields an empty string.
        val tabsContainer = componentList.firstOrNull {
            it.componentId == "tabbed-page-tabs-container"
                    || it.componentId == "tabbed-component"
        }?.componentItemsValue
        return tabsContainer?.get(item)?.collection?.title.orEmpty()
    }

    fun onTabSelected(item: Int) {
        val selectedTabTimestamp = Calendar.getInstance().timeInMillis
        // The index is stored first, then the list is cleared and rebuilt from the stored page
        // components with pagination off.
        componentHelpers.tabsHelper.selectedTabIndex = item
        clearComponents()
        componentHelpers.tabsHelper.apply {
            setComponents(
                mergeComponents(
                    newComponentList = componentList,
                    orderedList = pageComponents,
                    applyPagination = false
                )
            )
        }
        val alias = resolveTabTitle(item)
        trackTabSelection(selectedTabTimestamp, alias)
        publishComponents(componentList)
    }

    private fun refreshUiComponents(uiComponents: List<LunaComponent>) {
        // Each template is refreshed under the engine config, with requestDataForComponent as the
        // per-component action.
        componentHelpers.refreshHelper.refreshComponents(
            templates = uiComponents,
            config = getPageRefreshStrategyUseCase.getTemplateEngineConfig(),
            logicToApply = ::requestDataForComponent,
        )
        componentHelpers.tabsHelper.apply {
            // These stored components are the ordered source that onTabSelected merges from.
            pageComponents = uiComponents
            when {
                // No stored index: the tab container keeps its own selection.
                lastSelectedIndex() == -1 -> { }
                // A stored index is applied once, then cleared.
                else -> {
                    selectTab(lastSelectedIndex())
                    updateSelectedIndex(-1)
                }
            }
        }
        onComponentsChanged(uiComponents)
    }

    override fun loadPage(
        pageLoadRequest: PageLoadRequest,
        preloadPage: Page?,
        forceWholePageRefresh: Boolean,
    ) {
        // A forced whole-page refresh resets the refresh signal before the base load, but only
        // when focus-based refresh is enabled.
        if (focusManager.isRefreshEnabled() && forceWholePageRefresh) {
            resetRefreshSignal()
        }
        super.loadPage(pageLoadRequest, preloadPage, forceWholePageRefresh)
    }

    override fun handleItemClick(
        lunaComponent: LunaComponent,
        item: Any,
        componentRenderer: ComponentRenderer?,
    ) {
        when (lunaComponent.componentId) {
            "tabbed-page-tabs-container", "tabbed-component" -> {
                // Non-Int items from tab containers are dropped and not passed to the base
                // handler.
                if (item is Int) {
                    onTabSelected(item)
                }
            }
            else -> super.handleItemClick(lunaComponent, item, componentRenderer)
        }
    }

    override fun onComponentsLoaded(lunaComponents: List<LunaComponent>) {
        super.onComponentsLoaded(lunaComponents)
        // The emission runs in viewModelScope after the base handling, so it is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            uiComponentsFlow.emit(lunaComponents)
        }
    }
}
