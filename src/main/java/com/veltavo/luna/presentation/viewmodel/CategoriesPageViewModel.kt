/*
 * Drives a category page that shows a categories bar above the selected category's content. On
 * load it fetches a link by alias and resolves a URL. It then fetches that page, puts the default
 * node first in the bar and the bar first on the page, and builds and publishes components.
 * Clicking a taxonomy-container item records the selected position and loads that node's page,
 * reusing the stored bar. The load paths share categoriesBar, currentUrl, the per-tab page
 * counters and one requestDisposable, and each new load disposes the previous one first.
 */
package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.PageItem
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.domain.usecases.SonicLinkUseCase
import com.veltavo.luna.presentation.viewmodel.pageloaders.BasicPageLoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.LoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderParams
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SLink
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * Page view model for category pages: a bar of taxonomy nodes is shown above the content
 * of the selected category.
 */
@Deprecated("Custom implementations of LunaPageViewModels should be done on the client side")
class CategoriesPageViewModel(
    private val getLinkUseCase: SonicLinkUseCase,
    private val getPageFromUrlUseCase: FilteredPageUseCase
) : PageViewModel2() {
    /**
     * Built by addCategoriesBar and read by selectTaxonomyNode and handleItemClick. Reading it
     * before a first successful load throws, because it is lateinit.
     */
    private lateinit var categoriesBar: PageItem
    /**
     * Kept across refreshes, because a null preload argument leaves the previous page here.
     * fetchCollection searches this page for the bar source and for the link alias.
     */
    private var preloadedPage: Page? = null

    /**
     * Set in resolveCurrentUrl from the fetched link, then placed at index 0 of the bar by
     * addCategoriesBar.
     */
    private lateinit var defaultPageTaxonomy: TaxonomyNode
    /**
     * pageRequest targets this URL, and it is recorded on the first component. resolveCurrentUrl
     * sets it during loading, while selectTaxonomyNode sets it only after the node's page arrives.
     */
    private lateinit var currentUrl: String
    /**
     * Holds only the most recent load. Starting another load disposes this one, so a stale result
     * is never published through it.
     */
    private var requestDisposable: Disposable? = null
    /**
     * Position in the bar, where 0 means the default node that addCategoriesBar inserts at the
     * head.
     */
    private var selectedCategoryIndex = 0
    private var selectedTabIndex = 0
    private var pageIndex = 0

    // Collection loading
    private var collectionLoaded = false

    /**
     * Next-page counter per tab index. For example, if tab 1 has no entry, currentPageNumber
     * stores and returns 2, and incrementPage then makes it 3.
     */
    private val pageIndexByTab: MutableMap<Int, Int> = mutableMapOf()
    private val selectedTabLiveData: MutableLiveData<Int> = MutableLiveData()

    override val isLive: Boolean
        get() = collectionLoaded

    override fun onRenderersUpdated(componentRenderers: List<ComponentRenderer>) {
        lunaParameters.focusHandler.setItems(componentRenderers)
    }

    /**
     * getOrPut writes INITIAL_PAGE into the map the first time a tab is read.
     */
    override val currentPageNumber: Int
        get() = pageIndexByTab.getOrPut(selectedTabIndex) { INITIAL_PAGE }

    /**
     * True for the default node at index 0 or before the bar exists. In both cases
     * resolveCurrentUrl falls back to the default link's first route URL.
     */
    private fun hasNoSelectedCategory() =
        selectedCategoryIndex <= 0 || !::categoriesBar.isInitialized

    /**
     * Runs inside the load chain with the fetched link and also stores the default node and
     * currentUrl as side effects. The result is an empty string when neither source yields a URL.
     */
    private fun resolveCurrentUrl(defaultPageLink: SLink): String {
        defaultPageTaxonomy = defaultPageLink.toTaxonomyNode()
        currentUrl = if (hasNoSelectedCategory()) {
            defaultPageLink.linkedContentRoutes?.firstOrNull()?.url ?: ""
        } else {
            // Get the taxonomyPageURL according to the selected tab
            categoriesBar.collection?.items?.get(selectedCategoryIndex)
                ?.taxonomyNode?.pageUrl ?: ""
        }
        return currentUrl
    }

    /**
     * Leaves the bar's item at index 0 as the default node and the bar as the page's first item.
     * For example, bar items [A, B] become [default, A, B], and page items [X] become [bar, X].
     */
    private fun addCategoriesBar(categoriesPageItem: PageItem, page: Page): Page {
        val postCategoriesItems =
            categoriesPageItem.collection?.items.orEmpty().toMutableList().apply {
                add(0, defaultPageTaxonomy.asCollectionItem())
            }
        categoriesBar = categoriesPageItem.copy(
            collection = categoriesPageItem.collection?.copy(items = postCategoriesItems)
        )
        val pageItemsWithCategories = page.items.toMutableList().apply {
            add(0, categoriesBar)
        }
        return page.copy(items = pageItemsWithCategories)
    }

    override fun onComponentsLoaded(lunaComponents: List<BaseTemplate>) {
        with(lunaParameters) {
            tabSelectionHelper.pageComponents = lunaComponents
        }
        components = lunaComponents
        // Record the current page URL on the first component
        lunaComponents.firstOrNull()?.urls?.add(currentUrl)
    }

    override val pageRequest: PageLoadRequest
        get() = PageLoadRequest(targetPage = currentUrl)

    override fun refreshPage(
        pageLoadRequest: PageLoadRequest,
        preloadPage: Page?,
        forceWholePageRefresh: Boolean
    ) {
        // Only a non-null preload replaces the stored page.
        preloadPage?.let { preloadedPage = it }
        // A whole-page refresh returns to the default node and tab 0 and clears every tab counter
        // before the base class reloads.
        if (forceWholePageRefresh) {
            selectedCategoryIndex = 0
            selectedTabIndex = 0
            pageIndexByTab.clear()
            pageIndex = 0
            selectedTabLiveData.postValue(0)
        }
        super.refreshPage(pageLoadRequest, preloadPage, forceWholePageRefresh)
    }

    /**
     * Builds a new factory on each read, handing it fetchCollection and the shared disposables.
     */
    override val loaderFactory: LoaderFactory
        get() = BasicPageLoaderFactory(
            PageLoaderParams(
                { createTransformer() },
                ::fetchCollection,
                disposables
            )
        )

    /**
     * A missing entry counts as INITIAL_PAGE, so the first increment for a tab stores 3.
     */
    override fun incrementPage() {
        pageIndexByTab[selectedTabIndex] = (pageIndexByTab[selectedTabIndex] ?: INITIAL_PAGE) + 1
    }

    /**
     * Resets this tab's counter and cancels any pending load. For a non-empty pageUrl it then
     * fetches that page, puts the existing bar first and rebuilds components, while an empty URL
     * leaves nothing loading.
     */
    fun selectTaxonomyNode(taxonomyNode: TaxonomyNode) {
        val selectedTabIndex = categoriesBar.collection?.items?.indexOfFirst {
            it.taxonomyNode == taxonomyNode
        } ?: 0
        this.selectedTabIndex = selectedTabIndex
        pageIndexByTab[selectedTabIndex] = INITIAL_PAGE
        requestDisposable?.dispose()
        requestDisposable = taxonomyNode.pageUrl.takeUnless { it.isEmpty() }?.let { pageUrl ->
            getPageFromUrlUseCase
                .getPage(pageUrl)
                .map { page -> page.copy(items = page.items.toMutableList().apply { add(0, categoriesBar) }) }
                .map { components ->
                    lunaParameters.templateComponentBuilder.createAllComponents(
                        components,
                        PageLoadRequest(targetPage = pageUrl)
                    )
                }.doOnSuccess { lunaComponents ->
                    lunaComponents.firstOrNull()?.run {
                        // The first component's URLs are replaced with the node's page URL only
                        // when that component contains the selected node.
                        if (componentItems.any { it.taxonomyNode == taxonomyNode }) {
                            lunaComponents.first().urls.run {
                                clear()
                                add(taxonomyNode.pageUrl)
                            }
                        }
                    }
                    lunaParameters.tabSelectionHelper.pageComponents = lunaComponents
                    components = lunaComponents
                }
                .compose(createTransformer())
                .subscribe(
                    {
                        // currentUrl changes only on success, so a failed request keeps the
                        // previous URL.
                        currentUrl = pageUrl
                        publishComponents(components)
                    },
                    { logPageLoadError(it) }
                ).addTo(disposables)
        }
    }

    private fun logPageLoadError(error: Throwable) {
        Timber.e(error, "Failed to get tab link")
    }

    /**
     * Get the collection of the loaded page to feed the categories tabbed page
     */
    private fun fetchCollection(components: List<BaseTemplate>) {
        // The first preloaded item that has a collection becomes the bar source. If there is none,
        // no request is made.
        val categoriesPageItem = preloadedPage?.items?.firstOrNull {
            it.collection != null
        }
        if (categoriesPageItem != null) {
            requestDisposable?.dispose()
            // The alias comes from the first preloaded item that has a link. If there is no such
            // item or its alias is null, requestDisposable becomes null and nothing loads.
            requestDisposable = preloadedPage?.items?.firstOrNull {
                it.link != null
            }?.link?.alias?.let { alias ->
                getLinkUseCase.getLink(alias)
                    .map { resolveCurrentUrl(it) }
                    .flatMap { getPageFromUrlUseCase.getPage(it) }
                    .map { addCategoriesBar(categoriesPageItem, it) }
                    .map { lunaParameters.templateComponentBuilder.createAllComponents(it, pageRequest) }
                    .map { components ->
                        lunaParameters.tabSelectionHelper.pageComponents = components
                        this.components = components
                        // Records the URL just as onComponentsLoaded does, for the components
                        // built on this path.
                        components.firstOrNull()?.urls?.add(currentUrl)
                        components
                    }
                    .compose(createTransformer())
                    .subscribe(this::publishComponents, ::logTabLinkError)
                    .addTo(disposables)
            }
        }
    }

    private fun logTabLinkError(error: Throwable) {
        Timber.e(error, "Failed to get tab link")
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    override fun handleItemClick(
        lunaComponent: BaseTemplate,
        item: Any,
        componentRenderer: ComponentRenderer?
    ) {
        // Only taxonomy-container clicks are handled here. The item must be a TaxonomyNode, or the
        // cast throws. The stored position is the node's index in the bar, -1 if it is absent and
        // 0 if the bar has no collection.
        when (lunaComponent.componentId) {
            "taxonomy-container" -> {
                val taxonomyItems = categoriesBar.collection?.items
                selectedCategoryIndex =
                    taxonomyItems?.map { it.taxonomyNode }?.indexOf(item as TaxonomyNode) ?: 0
                lunaParameters.focusHandler.setFocusedId(lunaComponent.componentId)
                selectTaxonomyNode(item as TaxonomyNode)
            }
            else -> super.handleItemClick(lunaComponent, item, componentRenderer)
        }
    }

    /**
     * Builds the default node from the link, turning missing fields into empty strings. Its
     * pageUrl comes from the first linked content route, the same source resolveCurrentUrl uses
     * for the default URL.
     */
    private fun SLink.toTaxonomyNode(): TaxonomyNode {
        return TaxonomyNode(
            id = id.orEmpty(),
            name = title.orEmpty(),
            pageUrl = linkedContentRoutes?.firstOrNull()?.url.orEmpty(),
            images = emptyList()
        )
    }

    /**
     * Wraps the node in an otherwise blank collection item so it can sit in the bar beside the
     * fetched items.
     */
    private fun TaxonomyNode.asCollectionItem(): CollectionItem {
        return CollectionItem.Factory.fromCollectionItem(SCollectionItem()).copy(taxonomyNode = this)
    }

    companion object {
        private const val INITIAL_PAGE = 2
    }
}
