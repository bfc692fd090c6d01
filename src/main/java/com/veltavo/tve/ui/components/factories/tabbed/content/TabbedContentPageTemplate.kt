/*
 * Builds the renderers for a tabbed content page and binds its items. When the template id is a
 * tabbed type (detail or highlight), the page gets a sticky header renderer (label, season or
 * channel picker), a content renderer and a load-more renderer. Any other template id gets a
 * single season-picker renderer. The view holders store the binders they create in the lateinit
 * fields `tabbedContentBinder` and `rendererBinder`, and the click listeners later call those
 * binders, so they can only be used after the view holders exist. On the live-now highlight page,
 * `setItems` holds back items until `onCollectionLoaded` has run, then rebuilds them as an up-next
 * list around the current channel.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.tve.domain.usecases.TemplateNavigationUseCase
import com.veltavo.tve.extensions.getCurrentChannel
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.binders.LoadMoreBinder
import com.veltavo.tve.ui.components.binders.TabbedContentDetailBinder
import com.veltavo.tve.ui.components.binders.TabbedContentHighlightBinder
import com.veltavo.tve.ui.components.mappers.UpNextListBuilder
import com.veltavo.tve.ui.components.mappers.toChannel
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.presenters.ConfigPresenter
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.loadmore.LoadMoreView
import com.veltavo.tve.ui.components.views.tabbed.content.ParcelableStateHolder
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView
import com.veltavo.tve.ui.components.views.tabbed.content.detail.LoadMoreContentDetailView
import com.veltavo.tve.ui.components.views.tabbed.content.detail.StickyContentDetailView
import com.veltavo.tve.ui.components.views.tabbed.content.detail.TabbedContentDetailView
import com.veltavo.tve.ui.components.views.tabbed.content.detail.TabbedContentDetailWidget
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightEmptyView
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightTabView
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightVideoView
import com.veltavo.tve.utils.CachedValue
import com.veltavo.tve.utils.HoldingPageHelper
import org.koin.core.KoinComponent

/**
 * Gives `BaseTemplate` five parcelable states and pulls its collaborators from Koin through
 * `KoinComponent`.
 */
class TabbedContentPageTemplate(
    templateId: String
) : BaseTemplate(
    templateId,
    listOf(
        ParcelableState.EmptyState,
        ParcelableState.NoneState,
        ParcelableState.SkippedState,
        ParcelableState.DefaultState,
        ParcelableState.ErrorState
    )
), KoinComponent {

    /**
     * Returns true unconditionally, with no dependence on page data or load state.
     */
    override fun shouldRefresh(): Boolean = true

    /**
     * Resolved from Koin on first access; only `mapCurrentChannel` reads it, to turn the current
     * channel into a `Channel`.
     */
    private val configPresenter: ConfigPresenter by lazy {
        getKoin().get(ConfigPresenter::class, null, null)
    }

    /**
     * Resolved from Koin on first use, which happens only in the live-now branch of `setItems`.
     */
    private val upNextListBuilder: UpNextListBuilder by lazy {
        getKoin().get(UpNextListBuilder::class, null, null)
    }

    /**
     * Starts false and is set only by `onCollectionLoaded`; the live-now branch of `setItems`
     * ignores incoming items until then.
     */
    private var collectionLoaded = false
    override fun setItems(
        collectionItems: List<CollectionItem>,
        clearFirst: Boolean
    ) {
        // The live-now highlight tab shows an up-next list built around the current channel
        if (
            templateId == TabbedContentType.HIGHLIGHT.value &&
            pageData?.alias == "live-now"
        ) {
            // Existing component items are removed before the check, so on the live-now page a
            // call that arrives before the collection has loaded leaves the list empty.
            removeComponents(componentItems)
            if (collectionLoaded) {
                // `components[0]` is the sticky header renderer, because it is first in
                // `createTabbedComponents`; if it has no current channel, a null channel is passed
                // to the builder.
                super.setItems(
                    upNextListBuilder.buildUpNextList(
                        collectionItems,
                        mapCurrentChannel(components[0])
                    ), clearFirst
                )
            }
        } else {
            // Every page except the live-now highlight page passes items straight through.
            super.setItems(collectionItems, clearFirst)
        }
    }

    /**
     * Sets the flag before calling the base class, so any `setItems` call made during the base
     * handling already sees true.
     */
    override fun onCollectionLoaded(collection: Collection2) {
        collectionLoaded = true
        super.onCollectionLoaded(collection)
    }

    /**
     * This uses pageData alias, as setItems does, so the two live-now checks agree for the same
     * page.
     */
    private fun isLiveNowHighlight(isNetworkSelectorHidden: Boolean): Boolean =
        TabbedContentType.fromValue(templateId) == TabbedContentType.HIGHLIGHT &&
            isNetworkSelectorHidden.not() &&
            pageData?.alias == "live-now"

    /**
     * Holds whichever picker binder was created most recently, because each view holder that
     * assigns it overwrites it; reading it before any assignment throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var tabbedContentBinder: TabbedContentComponent

    /**
     * Assigned only by the highlight content view holder and read by the highlight presenter.
     */
    private lateinit var rendererBinder: TabbedContentHighlightBinder

    /**
     * Example: a DETAIL template on the generic-show-blueprint-page alias keeps all three
     * renderers, while a HIGHLIGHT template always ends with two, because `isGenericShowBlueprint`
     * also requires DETAIL.
     */
    override fun createComponents(): List<ComponentRenderer> =
        if (isTabbedContent()) {
            val components = createTabbedComponents()
            // The trailing load-more renderer is only kept on the generic show blueprint page
            if (isGenericShowBlueprint(templateId).not()) {
                components.dropLast(1)
            } else {
                components
            }
        } else {
            createGeneralComponents()
        }

    /**
     * The branch depends on `templateId`, but each branch builds a `TabbedContentDetailView` wired
     * to the shared label listener and a new item presenter.
     */
    private fun createTabbedContentView(
        component: ComponentRenderer,
        arguments: BaseTemplate.Arguments
    ): TabbedContentView = when (TabbedContentType.fromValue(templateId)) {
        TabbedContentType.DETAIL -> TabbedContentDetailView(
            context = arguments.context,
            lifecycleOwner = arguments.lifecycleOwner,
            onFilterClickListener = itemSelectionListener,
            onTabbedItemClickListener = createItemPresenter(component, arguments)
        )
        else -> TabbedContentDetailView(
            context = arguments.context,
            lifecycleOwner = arguments.lifecycleOwner,
            onFilterClickListener = itemSelectionListener,
            onTabbedItemClickListener = createItemPresenter(component, arguments)
        )
    }

    /**
     * Used for any template id that is neither DETAIL nor HIGHLIGHT.
     */
    private fun createGeneralComponents() = listOf(
        object : ComponentRenderer(this@TabbedContentPageTemplate) {
            // Returning false means the base class never treats this renderer as holding the same
            // items as another one.
            override fun hasSameItems(component: ComponentRenderer) = false

            override fun createViewHolder(arguments: BaseTemplate.Arguments) =
                SeasonPickerContent(
                    createTabbedContentView(this, arguments),
                    arguments.itemClickListener
                ).also { tabbedContentBinder = it }
        }
    )

    /**
     * The order matters: `setItems` and the highlight binder both take the first entry as the
     * header, and `createComponents` may drop the last entry, the load-more renderer.
     */
    private fun createTabbedComponents() = listOf(
        object : ComponentRenderer(this@TabbedContentPageTemplate) {

            // Each header renderer has its own holder, and only the DETAIL sticky view receives
            // it.
            private val stateHolder = ParcelableStateHolder()
            // Computed once when the renderer is built, from the schedule data of its data source;
            // it is true when the network selector is hidden.
            private val isHighlightTab = HoldingPageHelper.run {
                isNetworkSelectorHidden(getScheduleData(dataSource))
            }

            override fun hasSameItems(component: ComponentRenderer) = true

            // Takes the tab type from `subtitle` rather than `templateId`; for DETAIL it reselects
            // the current label only when the bound view contains a labels RecyclerView.
            override fun bindView(view: View, position: Int) {
                val tabbedContentType = TabbedContentType.fromValue(subtitle)
                if (tabbedContentType != null) {
                    when (tabbedContentType) {
                        TabbedContentType.DETAIL -> {
                            if (view.findViewById<RecyclerView>(R.id.labelsRecyclerView) != null) {
                                (view as? TabbedContentDetailView)?.selectCurrentLabel()
                            }
                        }
                        else -> Unit
                    }
                }
            }

            // Runs after the property initializers above, so `isHighlightTab` already has its
            // value when `expanded` is derived from it.
            init {
                setSticky(true)
                // Expanded only on the live-now highlight page with the network selector shown; a
                // hidden selector makes this false.
                expanded = isLiveNowHighlight(isHighlightTab)
                // A HIGHLIGHT template never sticks to the toolbar; any other template does.
                setStickyToToolbar(isStickyToolbarAllowed())
            }

            override fun createViewHolder(
                arguments: BaseTemplate.Arguments
            ): ComponentViewHolder =
                when (TabbedContentType.fromValue(subtitle)) {
                    TabbedContentType.HIGHLIGHT -> {
                        // With the network selector hidden, the header is an empty highlight view
                        // and `tabbedContentBinder` is not assigned on this path.
                        if (isHighlightTab) {
                            TabbedContentViewHolder(
                                HighlightEmptyView(arguments.context)
                            )
                        } else {
                            ChannelPickerContent(
                                HighlightTabView(
                                    context = arguments.context,
                                    onFilterClickListener = itemSelectionListener
                                ),
                                arguments.itemClickListener
                            ).also { tabbedContentBinder = it }
                        }
                    }
                    // Only the DETAIL header gets the state holder, which is passed to the view as
                    // its `recyclerViewStateManager`.
                    TabbedContentType.DETAIL -> {
                        SeasonPickerContent(
                            component = StickyContentDetailView(
                                context = arguments.context,
                                onFilterClickListener = itemSelectionListener,
                                recyclerViewStateManager = stateHolder
                            ),
                            clickListener = arguments.itemClickListener
                        ).also { tabbedContentBinder = it }
                    }
                    else -> {
                        SeasonPickerContent(
                            component = StickyContentDetailView(
                                context = arguments.context,
                                onFilterClickListener = itemSelectionListener
                            ),
                            clickListener = arguments.itemClickListener
                        ).also { tabbedContentBinder = it }
                    }
                }
        },
        object : ComponentRenderer(this@TabbedContentPageTemplate) {

            // Returning false means this content renderer is never treated as holding the same
            // items as another renderer.
            override fun hasSameItems(
                component: ComponentRenderer
            ): Boolean = false

            init {
                // Flattening is turned on only for HIGHLIGHT and DETAIL subtitles, and is left
                // unset for every other subtitle.
                if (subtitle == TabbedContentType.HIGHLIGHT.value ||
                    subtitle == TabbedContentType.DETAIL.value
                ) {
                    setFlattenNestedRecyclerView(true)
                }
            }

            override fun createViewHolder(
                arguments: BaseTemplate.Arguments
            ): ComponentViewHolder =
                when (TabbedContentType.fromValue(subtitle)) {
                    TabbedContentType.HIGHLIGHT -> {
                        // The highlight binder is given the page's first renderer, the sticky
                        // header, rather than this content renderer.
                        TabbedContentHighlightBinder(
                            component = HighlightVideoView(
                                context = arguments.context,
                                onTabbedItemClickListener = createHighlightPresenter(
                                    component = this,
                                    arguments = arguments
                                ),
                                lifecycleOwner = arguments.lifecycleOwner,
                                pageRequestListener = arguments.pageRequestListener
                            ),
                            itemClickListener = arguments.itemClickListener,
                            componentRenderer = this@TabbedContentPageTemplate.components.first()
                        ).also {
                            // Stored so that clicks on highlight items can reach this binder
                            // later.
                            rendererBinder = it
                        }
                    }
                    TabbedContentType.DETAIL -> {
                        // `EpisodeClickListener` is passed as the presenter's selection listener,
                        // so ordinary episode clicks go to it and not to `tabbedContentBinder`.
                        TabbedContentDetailBinder(
                            EpisodeClickListener(this, arguments.itemClickListener)
                                .let { selectionListener ->
                                    TabbedContentDetailWidget(
                                        context = arguments.context,
                                        lifecycleOwner = arguments.lifecycleOwner,
                                        playingObservers = TabbedContentDetailWidget.PlayingObservers(null),
                                        callBackHandler = getKoin().get(
                                            LoginFeature.WebAuthLauncher::class,
                                            null,
                                            null
                                        ),
                                        onItemClickListener = createItemPresenter(
                                            component = this,
                                            arguments = arguments,
                                            modelSelectionListener = selectionListener
                                        )
                                    )
                                }
                        )
                    }
                    else -> {
                        // Gets its pagination controller from `paginationControllers` with the
                        // same arguments that the load-more renderer passes.
                        SeasonPickerContent(
                            LoadMoreContentDetailView(
                                context = arguments.context,
                                lifecycleOwner = arguments.lifecycleOwner,
                                onFilterClickListener = itemSelectionListener,
                                onTabbedItemClickListener = createItemPresenter(this, arguments),
                                infinitePagination = paginationControllers.getOrCompute(
                                    arguments
                                )
                            ),
                            arguments.itemClickListener
                        ).also { tabbedContentBinder = it }
                    }
                }
        },
        object : ComponentRenderer(this@TabbedContentPageTemplate) {
            // Uses the base `hasSameItems`; the pagination controller comes from the same cache as
            // the content view.
            override fun createViewHolder(
                arguments: BaseTemplate.Arguments
            ): ComponentViewHolder = LoadMoreBinder(
                LoadMoreView(
                    context = arguments.context,
                    infinitePagination = paginationControllers.getOrCompute(arguments)
                )
            )
        }
    )

    /**
     * A label click forwards only its position, for example the third label selects item 2 in the
     * current picker binder.
     */
    private val itemSelectionListener = object : OnItemClickListener<LabelsModel> {
        override fun onItemClick(itemModel: LabelsModel, itemPosition: Int) {
            tabbedContentBinder.selectItem(itemPosition)
        }
    }

    /**
     * The returned presenter ignores models that are not `ListVideoModel`, sends fallback items to
     * navigation, and otherwise hands the model to the given listener or, when that listener is
     * null, to `tabbedContentBinder`.
     */
    private fun createItemPresenter(
        component: ComponentRenderer,
        arguments: BaseTemplate.Arguments,
        modelSelectionListener: ModelSelectionListener? = null
    ): TabbedContentItemPresenter =
        object : TabbedContentItemPresenter(component, arguments) {
            override fun onItemClick(listItemModel: ListItemModel, itemIndex: Int) {
                val model = listItemModel as? ListVideoModel ?: return
                if (model.isFallbackItem) {
                    navigateToTemplate(model)
                } else {
                    modelSelectionListener?.onModelSelected(model) ?: run {
                        tabbedContentBinder.onModelSelected(model)
                    }
                }
            }
        }

    /**
     * Handles fallback items the same way as `createItemPresenter`, but sends regular clicks to
     * `rendererBinder`.
     */
    private fun createHighlightPresenter(
        component: ComponentRenderer,
        arguments: BaseTemplate.Arguments
    ): TabbedContentItemPresenter =
        object : TabbedContentItemPresenter(
            componentRenderer = component,
            arguments = arguments
        ) {
            override fun onItemClick(listItemModel: ListItemModel, itemIndex: Int) {
                val model = listItemModel as? ListVideoModel ?: return
                if (model.isFallbackItem) {
                    navigateToTemplate(model)
                } else {
                    // On the highlight tab a regular selection goes through the renderer binder,
                    // which selects the first visible item; the selected model is not bound anywhere.
                    rendererBinder.onEpisodeDetailsClicked()
                }
            }
        }

    /**
     * Resolved from Koin on first navigation.
     */
    private val templateNavigationUseCase: TemplateNavigationUseCase by lazy {
        getKoin().get(
            TemplateNavigationUseCase::class,
            null,
            null
        )
    }

    /**
     * A missing `routeUrl` is passed as an empty string rather than skipping the call, and the
     * item id goes along as the alternate id.
     */
    private fun navigateToTemplate(itemModel: ListVideoModel) {
        templateNavigationUseCase.navigateToTemplate(
            url = itemModel.routeUrl ?: "",
            type = RouteType.URL,
            alternateItemId = itemModel.id
        )
    }

    /**
     * When `fromValue` finds no type for the id, it returns null, which compares unequal to both
     * types, so the result is false.
     */
    private fun isTabbedContent(): Boolean =
        with(TabbedContentType.fromValue(templateId)) {
            this == TabbedContentType.DETAIL || this == TabbedContentType.HIGHLIGHT
        }

    /**
     * Example: a templateId equal to the DETAIL value on a page with the
     * generic-show-blueprint-page alias gives true; the same alias under HIGHLIGHT gives false.
     */
    private fun isGenericShowBlueprint(id: String): Boolean =
        templateId == TabbedContentType.DETAIL.value &&
            pageData?.alias == "generic-show-blueprint-page"

    private fun isStickyToolbarAllowed(): Boolean =
        TabbedContentType.fromValue(templateId) != TabbedContentType.HIGHLIGHT

    /**
     * Returns null when the renderer reports no current channel; otherwise it converts that
     * channel using the current config.
     */
    private fun mapCurrentChannel(component: ComponentRenderer): Channel? =
        component.getCurrentChannel()?.let {
            toChannel(it, configPresenter.getConfig())
        }

    /**
     * Controllers are created on demand from the arguments by `getOrCompute`, so the content view
     * and the load-more view ask one cache with the same arguments.
     */
    private val paginationControllers =
        CachedValue<BaseTemplate.Arguments, PaginationController> { PaginationController(it) }
}
