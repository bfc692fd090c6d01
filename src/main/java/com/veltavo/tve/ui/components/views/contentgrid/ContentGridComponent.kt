/*
 * Binds a content grid row inside a recycled view holder: bind copies the component's visible
 * items, picks a layout, builds display models according to the kind of rail, wires click handling
 * and sets up pagination. Pagination takes one of two paths chosen by the grid config: horizontal
 * grids page when the scroll listener reports the end of the list, and other grids show a
 * load-more button. The item set filled at the start of bind is the state that the click handlers
 * later search, so bind must run before any click is handled. LiveData observers are removed
 * before being added again, so rebinding the same holder leaves only one observer per source.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.veltavo.luna.ComponentHandler
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.TemplateNavigationUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.extensions.getChannelItems
import com.veltavo.tve.extensions.getFirstItemFlag
import com.veltavo.tve.extensions.isHighlightMiniChannelPage
import com.veltavo.tve.extensions.isLiveRailComponent
import com.veltavo.tve.extensions.isMyListHomeRail
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.pagination.isEnabled
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.mappers.linkItemMapper
import com.veltavo.tve.ui.components.mappers.listItemMapper
import com.veltavo.tve.ui.components.mappers.mapUpNextList
import com.veltavo.tve.ui.components.mappers.mapChannels
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.presenters.ConfigPresenter
import com.veltavo.tve.ui.components.utils.DisplayHelper
import com.veltavo.tve.utils.ClickInteractionHelper
import com.veltavo.tve.utils.DeepLinkNavigator
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber
import java.util.Date

@Instrumented
class ContentGridComponent(
    view: View,
    private val clickListener: ComponentRenderer.ItemSelectionListener,
    private val lifecycleOwner: LifecycleOwner,
    private val infinitePagination: PaginationController,
    private val componentStateChangedLiveData: LiveData<ComponentHandler>
) : ComponentViewHolder(view), KoinComponent {
    /**
     * Set to true by bindHorizontalScroll and to false by bindPagination, so it records which
     * pagination path the latest bind used.
     */
    private var horizontalScrollEnabled: Boolean = false

    private val presenter: ConfigPresenter by inject()
    private val eventTriggers: ComponentClickTrigger by inject()

    /**
     * A mutableSetOf keeps insertion order, so indexOf in the click handler gives the item's
     * position in visibleItems, but equal items collapse into one entry.
     */
    private val collectionItems = mutableSetOf<CollectionItem>()
    /**
     * The holder's root view must be a BaseContentGridView, or this cast throws when the holder is
     * constructed.
     */
    private val contentGrid: BaseContentGridView = itemView as BaseContentGridView
    private val horizontalScrollListener = EndOfListScrollListener()

    private val videoUseCase: TemplateNavigationUseCase by inject()
    private val contentRepository: ContentRepository by inject()
    private val featuresUseCase: ConfigStore by inject()
    private val urlLauncher: DeepLinkNavigator by inject()

    /**
     * The scroll listener is attached only once, here, from the grid config. bindHorizontalScroll
     * later only observes its end-of-list signal.
     */
    init {
        if (contentGrid.config.isHorizontal) {
            contentGrid.setHorizontalScrollListener(horizontalScrollListener)
        }

        ClickInteractionHelper.register(lifecycleOwner)
        observeComponentState()
    }

    /**
     * The items are copied before any binding so that click lookups see the current data. The
     * horizontal and vertical pagination binds each check the same config flag, so only one of
     * them takes effect.
     */
    override fun bind(componentRenderer: ComponentRenderer) {
        Timber.d("atve_log binding data ${Gson().toJson(componentRenderer.displayTitle)}")
        collectionItems.clear()
        collectionItems.addAll(componentRenderer.visibleItems)

        bindGridTemplate(componentRenderer)
        bindItemClicks(contentGrid, componentRenderer)
        bindHorizontalScroll(componentRenderer)
        bindPagination(componentRenderer)
    }

    /**
     * A missing route URL is sent as an empty string, and the channel id, if any, goes along as
     * the alternate item id.
     */
    private fun launchVideo(videoModel: ListVideoModel) {
        videoUseCase.navigateToTemplate(
            url = videoModel.routeUrl.orEmpty(),
            type = RouteType.URL,
            alternateItemId = videoModel.channel?.id
        )
    }

    fun bindHorizontalScroll(componentRenderer: ComponentRenderer) {
        if (contentGrid.config.isHorizontal) {
            observeInfinitePagination(componentRenderer)
            horizontalScrollEnabled = true
        }
    }

    fun updatePagination(componentRenderer: ComponentRenderer) {
        // The button's visibility follows hasMoreItems, and pressing it requests the next page
        // immediately rather than waiting for scrolling.
        contentGrid.setLoadMoreButton(hasMoreItems(componentRenderer)) {
            infinitePagination.paginate(
                componentRenderer,
                PaginationRequest.RequestType.ImmediateRequest
            )
        }
    }

    fun bindPagination(componentRenderer: ComponentRenderer) {
        if (!contentGrid.config.isHorizontal) {
            infinitePagination.observe(componentRenderer)
            updatePagination(componentRenderer)
            horizontalScrollEnabled = false
        }
    }

    /**
     * This is true only when there are visible items and the component's pagination metadata is
     * enabled. An empty component therefore never shows a load-more button.
     */
    private fun hasMoreItems(component: ComponentRenderer): Boolean {
        return component.visibleItems.isNotEmpty() &&
            (component.visibleItems.isEmpty() || component.metadata.isEnabled())
    }

    private fun observeComponentState() {
        // Without the removal, each construction or rebind against the same owner would add
        // another observer.
        componentStateChangedLiveData.removeObservers(lifecycleOwner)
        componentStateChangedLiveData.observe(lifecycleOwner) {
            if (it == ComponentHandler.SimpleRequestState) contentGrid.hideLoading()
        }
    }

    private fun observeInfinitePagination(componentRenderer: ComponentRenderer) {
        // The observer is replaced on every bind, so the paginate call always uses the renderer
        // from the most recent bind rather than one captured earlier.
        horizontalScrollListener.getReachedEnd().also {
            it.removeObservers(lifecycleOwner)
            it.observe(lifecycleOwner) { loadMoreData ->
                if (loadMoreData) infinitePagination.paginate(
                    componentRenderer,
                    PaginationRequest.RequestType.ImmediateRequest
                )
            }
        }
    }

    private fun bindGridTemplate(componentRenderer: ComponentRenderer) {
        contentGrid.componentTemplate = resolveLayoutType(componentRenderer)
        // A null data source passes a null alias through to the grid.
        contentGrid.setPageAlias(componentRenderer.dataSource?.alias)

        // Without visible items no title is set, so the view keeps whatever title it already had.
        if (componentRenderer.visibleItems.isNotEmpty())
            contentGrid.setTitle(componentRenderer.displayTitle)

        // An async component still waiting for its update shows placeholders only, and its items
        // are not submitted here.
        if (componentRenderer.parentComponent.viewState == ComponentHandler.UpdateState)
            contentGrid.showLoading(contentGrid.componentTemplate)
        else
            contentGrid.bind(buildListItems(componentRenderer))
    }

    /**
     * Only the first tile whose channel code equals "ahc", ignoring case, is moved. For example
     * [A, B, ahc, C] becomes [ahc, A, B, C]. Items that are not videos, or that have no channel,
     * give a null code, which never matches.
     */
    private fun moveAhcItemToFront(newItems: MutableList<ListItemModel>): List<ListItemModel> {
        val ahcItem =
            newItems.find { item ->
                val code = (item as? ListVideoModel)?.channel?.channelCode
                code.equals("ahc", ignoreCase = true)
            }

        if (ahcItem != null) {
            newItems.remove(ahcItem)
            newItems.add(0, ahcItem)
        }

        return newItems
    }

    private fun trackItemTapped(collectionItem: CollectionItem) {
        // Items whose resolved type is NoneState are tracked as "shows", and every other type as
        // "episode_details".
        val segmentTag = if (collectionItem.resolveItemType() == ParcelableState.NoneState) {
            "shows"
        } else {
            "episode_details"
        }
        ApptentiveTracker().trackSelectedEvent(segmentTag)
    }

    // Appends a tile that links to the explore-more collection, if one is available.
    private fun appendExploreMoreTile(
        resultList: MutableList<ListItemModel>,
        componentRenderer: ComponentRenderer
    ) {
        // Nothing is appended when the repository has no explore-more collection. first() needs a
        // non-empty list, which the caller checks before calling.
        contentRepository.exploreMoreCollection?.let { exploreMoreCollection ->
            val index = resultList.size
            // The slug combines the collection alias with the first tile's section title, using
            // empty strings for nulls.
            val pageSlug = DisplayHelper.buildAliasSlug(
                exploreMoreCollection.alias.orEmpty(),
                resultList.first().sectionTitle.orEmpty()
            )
            // The new tile's index equals the list size before it is added, so it continues the
            // numbering after the last kept item.
            resultList.add(
                listItemMapper(
                    linkItemMapper(exploreMoreCollection, pageSlug),
                    componentRenderer,
                    index
                )
            )
        }
    }

    private fun buildListItems(componentRenderer: ComponentRenderer): List<ListItemModel> {
        val mappedModels = componentRenderer.toListItems()
        val channelItems = componentRenderer.getChannelItems(presenter.getConfig())

        // The branches are tested in order and the first match wins, so channel items take
        // priority over the mini-channel, live rail and my-list handling.
        return when {
            channelItems.isNotEmpty() -> {
                mapChannels(mappedModels.toList(), channelItems)
            }

            componentRenderer.isHighlightMiniChannelPage() && mappedModels.isNotEmpty() -> {
                // The up-next list is built from the component together with the items the grid
                // already holds.
                val videoList = mapUpNextList(
                    componentRenderer = componentRenderer,
                    loadedUpNextList = contentGrid.itemsList
                )

                // Only videos scheduled to start in the future are shown.
                videoList.filter { video ->
                    val displayDate = video.scheduleStart
                    // A video with no schedule start is dropped along with the ones that start now
                    // or earlier.
                    return@filter displayDate?.after(Date()) ?: false
                }
            }

            componentRenderer.isLiveRailComponent() -> {
                moveAhcItemToFront(mappedModels.toMutableList())
            }

            componentRenderer.isMyListHomeRail() -> {
                limitToPageSizeWithExploreMore(
                    newItems = mappedModels,
                    componentRenderer = componentRenderer
                )
            }

            else -> mappedModels.toList()
        }
    }

    private fun limitToPageSizeWithExploreMore(
        newItems: List<ListItemModel>,
        componentRenderer: ComponentRenderer
    ): List<ListItemModel> {
        // Without a my-list rail config, the items pass through untrimmed.
        val config = featuresUseCase.getFeaturesConfig()?.mylistRailConfig ?: return newItems
        // For example, with pageSize 10 and 14 items, 10 are kept and an explore-more tile is
        // added as the 11th. With 10 or fewer items, or with the tile disabled, the list is
        // returned unchanged.
        if (!config.enableExploreMoreTile || newItems.size <= config.pageSize) return newItems

        val trimmedItems = newItems.take(config.pageSize).toMutableList()
        if (trimmedItems.isNotEmpty()) {
            appendExploreMoreTile(
                resultList = trimmedItems,
                componentRenderer = componentRenderer
            )
        }
        return trimmedItems
    }

    private fun resolveLayoutType(componentRenderer: ComponentRenderer): ContentGridType {
        // The subtitle holds the grid type key. The secondary poster type is swapped for its
        // favourite variant only on the "my-list-page" alias. Keys that match no type fall back to
        // STANDARD.
        val rawType = if (componentRenderer.subtitle == ContentGridType.POSTER_SECONDARY.key) {
            val alias = componentRenderer.dataSource?.alias
            if (alias == "my-list-page") {
                ContentGridType.POSTER_SECONDARY_FAVORITE.key
            } else {
                componentRenderer.subtitle
            }
        } else {
            componentRenderer.subtitle
        }

        return ContentGridType.fromKey(rawType)
            ?: ContentGridType.STANDARD
    }

    /**
     * Each model gets its position in visibleItems as its index.
     */
    private fun ComponentRenderer.toListItems(): List<ListItemModel> =
        visibleItems.mapIndexed { index, item -> listItemMapper(item, this, index) }

    private fun bindItemClicks(contentGridView: BaseContentGridView, componentRenderer: ComponentRenderer) {
        // The grid receives a model list that is built again from visibleItems here, separate from
        // the list produced by buildListItems.
        contentGridView.setListeners(
            object : ItemClickListener {
                override fun onItemClick(id: String) {
                    // Tiles are matched by name, and the first match is used. A click whose id
                    // matches nothing is ignored without tracking or navigation.
                    val collectionItem = collectionItems.find { it.getName() == id } ?: return
                    eventTriggers.triggerClickEvent(
                        collectionItem,
                        collectionItems.indexOf(collectionItem),
                        componentRenderer
                    )
                    // The selection listener is notified only through the callback passed to
                    // handleClick, with a web auth launcher from Koin as the callback handler.
                    ClickInteractionHelper.handleClick(
                        context = contentGridView.context,
                        item = collectionItem,
                        lifecycleOwner = lifecycleOwner,
                        callbackHandler = getKoin().get<LoginFeature.WebAuthLauncher>(),
                        callback = { clickListener.onItemSelected(componentRenderer, collectionItem) }
                    )
                    trackItemTapped(collectionItem)
                }
            },
            componentRenderer.toListItems().toList(),
            object : CardItemClickListener {
                override fun onMyListItemClick(model: ListItemModel, position: Int) {
                    // When an explore-more collection exists, the click event is built from it,
                    // using the model's collection id as the page slug.
                    contentRepository.exploreMoreCollection?.let { exploreMoreCollection ->
                        eventTriggers.triggerClickEvent(
                            collectionItem = linkItemMapper(exploreMoreCollection, model.collectionId),
                            position = position,
                            componentRenderer = componentRenderer
                        )
                    }
                    // The page opens whenever the model has a URL, whether or not the event above
                    // was sent.
                    model.url?.let {
                        urlLauncher.openPage(contentGridView.context, it, componentRenderer.getFirstItemFlag())
                    }
                }

                override fun onFallbackItemClick(item: ListVideoModel) {
                    // The callback handler's type is inferred from handleClick's parameter. Videos
                    // that are not playable do nothing in the callback.
                    ClickInteractionHelper.handleClick(
                        context = contentGridView.context,
                        item = item,
                        lifecycleOwner = lifecycleOwner,
                        callbackHandler = getKoin().get(),
                        callback = { if (item.isPlayable) launchVideo(item) }
                    )
                }
            }
        )
    }

    companion object {
        /**
         * It lives in the companion object, so the value set through setBindingEnabled is shared
         * by every instance.
         */
        private var bindingEnabled: Boolean = true

        /** Set when a link tab was chosen by the user (click or swipe) rather than by the code. */
        var isSelectedByClickOrSwipe: Boolean = false

        fun setBindingEnabled(enabled: Boolean) {
            bindingEnabled = enabled
        }
    }
}
