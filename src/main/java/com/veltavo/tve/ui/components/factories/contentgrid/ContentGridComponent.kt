/*
 * Picks and builds the content grid card view for a template id, together with the renderer that
 * hosts it. Creating a view holder registers this component as a lifecycle observer, so onCreate
 * and onDestroy follow the host. For the two poster template ids, these calls start and dispose
 * SubscriptionPresenter updates, and shouldRefresh forces a refresh once the presenter reports
 * loaded. Column counts come from a resource value or, on tablets after recycling, from screen
 * rotation. Every presenter access sits behind isPosterViewType(), so other templates never
 * resolve the Koin dependency.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

import android.content.Context
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ahcgo.R
import com.veltavo.luna.ComponentHandler
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.presenters.SubscriptionPresenter
import com.veltavo.tve.ui.components.views.contentgrid.BaseContentGridView
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridComponent as ContentGridRenderer
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridDefaultLayoutView as DefaultContentGridView
import com.veltavo.tve.ui.components.views.contentgrid.DetailCardView
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridCustomLayoutView as DetailPosterCardView
import com.veltavo.tve.ui.components.views.contentgrid.FavoriteCardView
import com.veltavo.tve.ui.components.views.contentgrid.ListStateHolder
import com.veltavo.tve.ui.components.views.contentgrid.PosterCardView
import com.veltavo.tve.ui.components.views.contentgrid.RecyclerStateCardView
import com.veltavo.tve.ui.components.views.contentgrid.ScheduleCardView
import com.veltavo.tve.ui.components.views.contentgrid.ShowCardView
import com.veltavo.tve.ui.components.views.contentgrid.StandardCardView
import com.veltavo.tve.utils.CachedValue
import org.koin.core.KoinComponent
import org.koin.core.inject

class ContentGridComponent(
    templateId: String,
    private val context: Context
) :
    BaseTemplate(
        templateId,
        supportedComponentTypes = listOf(ParcelableState.EmptyState, ParcelableState.NoneState, ParcelableState.LoadingState, ParcelableState.ErrorState)
    ), KoinComponent, DefaultLifecycleObserver {

    /**
     * Resolved by Koin only on the first read of presenter.
     */
    private val presenterLazy: Lazy<SubscriptionPresenter> = inject()

    override fun shouldRefresh(): Boolean {
        // Poster templates whose presenter has loaded always refresh; in every other case the base
        // class decides. Because of the short-circuit, non-poster templates never touch the
        // presenter here.
        return if (isPosterViewType() && presenter.loaded) {
            true
        } else {
            super.shouldRefresh()
        }
    }

    private fun createCardView(
        context: Context,
        holdingPage: Page?,
        recyclerViewStateManager: ListStateHolder
    ): BaseContentGridView {
        // The grid type is looked up from templateId, and ids with no listed case fall to the
        // default layout view. For example, POSTER_SECONDARY on the page aliased my-list-page
        // becomes a DetailCardView instead of a ShowCardView.
        return when (val gridType = ContentGridType.fromValue(templateId)) {
            ContentGridType.STANDARD,
            ContentGridType.STANDARD_PRIMARY -> StandardCardView(
                context,
                config = CardViewConfig(
                    template = gridType
                )
            )
            ContentGridType.DETAIL_FAVORITE -> DetailCardView(
                context,
                config = CardViewConfig(
                    isHorizontal = false,
                    template = gridType,
                    hideTitle = true,
                    noItemsLayout = R.layout.no_items_my_list_episodes,
                    loadMore = true
                )
            )
            ContentGridType.STANDARD_SECONDARY -> FavoriteCardView(
                context,
                config = CardViewConfig(
                    isHorizontal = false,
                    template = gridType,
                    hideTitle = true,
                    noItemsLayout = R.layout.no_items_my_list_episodes,
                    loadMore = true
                )
            )
            // Only this card type receives the renderer's ListStateHolder.
            ContentGridType.POSTER_PRIMARY -> RecyclerStateCardView(
                context,
                config = CardViewConfig(template = gridType),
                recyclerViewStateManager = recyclerViewStateManager
            )
            // Same view and options as the my-list-page POSTER_SECONDARY case below, but with
            // loadMore left at its default of false.
            ContentGridType.POSTER_SECONDARY_FAVORITE -> {
                DetailCardView(
                    context,
                    config = CardViewConfig(
                        numColumns = context.resources.getInteger(R.integer.poster_secondary_columns),
                        isGrid = true,
                        isHorizontal = false,
                        template = gridType,
                        hideTitle = true,
                        noItemsLayout = R.layout.no_items_my_list_shows
                    )
                )
            }
            ContentGridType.DETAIL -> DetailPosterCardView(
                context,
                config = CardViewConfig(
                    isHorizontal = false,
                    template = gridType,
                    hideTitle = true,
                    noItemsLayout = R.layout.no_items_my_list_episodes,
                    loadMore = true
                )
            )
            ContentGridType.POSTER_SECONDARY -> {
                // A missing page or alias fails this check and falls through to ShowCardView.
                if (holdingPage?.alias == "my-list-page") {
                    // Passes POSTER_SECONDARY_FAVORITE as the template instead of the incoming
                    // type, and enables loadMore.
                    DetailCardView(
                        context,
                        config = CardViewConfig(
                            numColumns = context.resources.getInteger(R.integer.poster_secondary_columns),
                            isGrid = true,
                            isHorizontal = false,
                            template = ContentGridType.POSTER_SECONDARY_FAVORITE,
                            hideTitle = true,
                            noItemsLayout = R.layout.no_items_my_list_shows,
                            loadMore = true
                        )
                    )
                } else {
                    // An empty-state layout is set only on the tabbed shows pages. Elsewhere,
                    // including when there is no page at all, noItemsLayout stays null.
                    ShowCardView(
                        context,
                        config = CardViewConfig(
                            numColumns = context.resources.getInteger(R.integer.poster_secondary_columns),
                            isGrid = true,
                            isHorizontal = false,
                            template = gridType,
                            hideTitle = true,
                            noItemsLayout = if (tabbedPageIds.contains(holdingPage?.alias.orEmpty())) {
                                R.layout.no_items_browse_shows_poster_secondary
                            } else {
                                null
                            }
                        )
                    )
                }
            }
            ContentGridType.DETAIL_SCHEDULE -> ScheduleCardView(
                context,
                config = CardViewConfig(template = gridType)
            )
            // CIRCLE is explicitly configured as a non-grid view.
            ContentGridType.CIRCLE -> PosterCardView(
                context,
                config = CardViewConfig(isGrid = false, template = gridType)
            )
            else -> DefaultContentGridView(context)
        }
    }

    private val presenter: SubscriptionPresenter
        get() = presenterLazy.value

    /**
     * Matches the raw templateId against the two poster ids in the companion object. This check
     * decides presenter use, view flattening and forced refresh.
     */
    fun isPosterViewType(): Boolean {
        return posterViewTypes.contains(templateId)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        if (isPosterViewType()) {
            // Starts presenter updates when the host lifecycle is created; this is paired with
            // dispose in onDestroy.
            presenter.subscribeToUpdates()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (isPosterViewType()) {
            // Releases what subscribeToUpdates started. Non-poster templates never subscribed, so
            // they skip this step.
            presenter.dispose()
        }
    }

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(object : ComponentRenderer(this) {
            init {
                // Poster grids flatten the nested list and set the view count to the resource
                // column count from getGridColumns.
                if (isPosterViewType()) {
                    setFlattenNestedRecyclerView(true)
                    setNumberOfViews(getGridColumns())
                }
            }
            // Holds the latest handler passed to onViewStateChanged for the renderer to pick up.
            val stateStore = SingleLiveEvent<ComponentHandler>()
            // Kept on the renderer rather than the view holder, so every card view this renderer
            // builds gets the same state holder.
            private var stateManager: ListStateHolder = ListStateHolder()

            override fun hasSameItems(componentRenderer: ComponentRenderer): Boolean {
                // Reports the items as different for poster and detail templates, and for a
                // resuming parent with nothing visible. Other templates defer to the base
                // comparison.
                return if (isPosterViewType() || isDetailType() || hasNoItems()) {
                    false
                } else {
                    super.hasSameItems(componentRenderer)
                }
            }

            override fun onRecycled() {
                // Tablets recompute the view count from the current rotation each time the
                // renderer is recycled, giving 6 in landscape, for example. Phones keep their
                // existing count.
                if (isTablet(context)) {
                    setNumberOfViews(getColumnsForRotation(context))
                }
            }

            override fun onViewStateChanged(state: ComponentHandler) {
                // Stores the latest handler in stateStore, which the grid renderer receives when
                // its view holder is created.
                stateStore.postValue(state)
            }

            private fun hasNoItems(): Boolean {
                // True only while the parent is resuming and has no visible items.
                return parentComponent.resuming && visibleItems.isEmpty()
            }

            private fun isDetailType(): Boolean {
                // STANDARD counts as a detail type here, alongside DETAIL_FAVORITE and DETAIL.
                val contentGridType: String = parentComponent.templateId
                return (
                    contentGridType == ContentGridType.DETAIL_FAVORITE.value ||
                        contentGridType == ContentGridType.STANDARD.value ||
                        contentGridType == ContentGridType.DETAIL.value
                    )
            }

            override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                // Registers the component before building the view so that onCreate reaches it. An
                // androidx observer added to an owner that is already created still receives
                // onCreate.
                arguments.lifecycleOwner.lifecycle.addObserver(this@ContentGridComponent)

                // The card view is chosen using the parent page data, and a PaginationController
                // is built from these same arguments.
                return ContentGridRenderer(
                    createCardView(arguments.context, parentComponent.pageData, stateManager),
                    arguments.itemClickListener,
                    arguments.lifecycleOwner,
                    CachedValue { args: Arguments -> PaginationController(args) }.getOrCompute(arguments),
                    stateStore
                )
            }
        })
    }

    private fun getGridColumns(): Int {
        // Only the two poster ids read the resource column count; every other template gets -1.
        return when (templateId) {
            ContentGridType.POSTER_SECONDARY.value,
            ContentGridType.POSTER_SECONDARY_FAVORITE.value ->
                context.resources.getInteger(R.integer.poster_secondary_columns)
            else -> -1
        }
    }

    // Portrait shows 4 columns, landscape 6; unknown rotation falls back to the template's column count.
    fun getColumnsForRotation(context: Context): Int {
        // Reads the rotation from the default display. A null display leaves rotation null, so the
        // else branch applies.
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            ?.rotation

        return when {
            (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) -> 4
            (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) -> 6
            else -> getGridColumns()
        }
    }

    companion object {
        /**
         * Page aliases whose POSTER_SECONDARY grids get the browse-shows empty layout.
         */
        private val tabbedPageIds = listOf("tabbed-shows-page", "tabbed-shows")
        /**
         * Template ids that isPosterViewType treats as poster views.
         */
        private val posterViewTypes = listOf(ContentGridType.POSTER_SECONDARY.value, ContentGridType.POSTER_SECONDARY_FAVORITE.value)
    }
}
