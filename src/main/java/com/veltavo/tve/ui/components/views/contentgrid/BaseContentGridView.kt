/*
 * A list section with a title, a RecyclerView laid out as a grid or a rail, a loading shimmer, an
 * empty-state container and a load-more button. bind sends non-empty lists to updateItems, which
 * diffs them against itemsList. Empty lists go to the empty-state layout, or collapse the view
 * when there is none. The shimmer's visibility gates showNoItemsView, so callers must hide it
 * first. Scroll state is saved on detach and handed back after each update when a ListStateHolder
 * is given.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.databinding.RailBinding
import com.veltavo.tve.extensions.getMutableDrawable
import com.veltavo.tve.extensions.setHeadingRole
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.ClickableListView

open class BaseContentGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val config: CardViewConfig = CardViewConfig(),
    itemDecoration: RecyclerView.ItemDecoration? = null,
    private val recyclerViewStateManager: ListStateHolder? = null
) : ClickableListView<ListItemModel>(context, attrs, defStyleAttr) {

    private val adapter = ContentGridAdapter()
    /**
     * Must be set before the first non-empty bind; updateItems reads it, and an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var componentTemplate: ContentGridType

    /**
     * Compared to "home" ignoring case; a null alias counts as not home, which turns off the
     * continue-watching scroll reset.
     */
    private var pageAlias: String? = null
    /**
     * Holds the list last dispatched to the adapter and is the old side of the next diff;
     * showLoading empties it, so the first update after loading diffs from nothing.
     */
    val itemsList: MutableList<ListItemModel> = mutableListOf()

    private val recyclerView: RecyclerView?
    private val titleView: AppCompatTextView?
    private val noItemsContainer: FrameLayout?
    private val loadMoreButton: AppCompatButton?
    private val loadingShimmer: RailLoadingShimmer?

    init {
        // findViewById returns null when the inflated layout lacks an id, so every view here is
        // nullable and each use goes through ?.
        recyclerView = findViewById(R.id.itemsRecyclerView)
        titleView = findViewById(R.id.sectionTitle)
        noItemsContainer = findViewById(R.id.noItemsContainer)
        loadMoreButton = findViewById(R.id.btLoadMore)
        loadingShimmer = findViewById(R.id.shimmer)

        recyclerView?.apply {
            layoutManager = createLayoutManager(context, config)
            // Inside apply the bare name means RecyclerView.adapter, so the right side is
            // qualified to reach this view's ContentGridAdapter.
            adapter = this@BaseContentGridView.adapter
        }
        itemDecoration?.let {
            recyclerView?.addItemDecoration(itemDecoration)
        }
    }

    override fun getBindingView(): View {
        val binding = RailBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: List<ListItemModel>) {
        if (model.isNotEmpty()) {
            updateItems(model)
            // Load more shows only for DETAIL grids with loadMore on; any other non-empty bind
            // hides it.
            loadMoreButton?.isVisible = config.loadMore && config.template == ContentGridType.DETAIL
        } else if (config.noItemsLayout != null) {
            // The shimmer is hidden first because showNoItemsView returns early while it is
            // visible.
            loadingShimmer?.isVisible = false
            showNoItemsView()
        } else {
            // With no empty-state layout the section collapses to 0×0; updateItems and
            // showNoItemsView undo this through applyFullWidthParams.
            layoutParams = ViewGroup.LayoutParams(0, 0)
        }
    }

    open fun updateItems(model: List<ListItemModel>) {
        applyFullWidthParams()
        adapter.items = itemsList
        adapter.template = componentTemplate
        recyclerView?.isVisible = true
        noItemsContainer?.isVisible = false
        loadingShimmer?.isVisible = false
        val isHome = pageAlias.equals("home", true)
        // Example: alias "Home" with a first item whose slug is "Continue-Watching" gives true; an
        // empty model gives false, which also keeps model.first() below from running on an empty
        // list.
        val isContinueWatchingFirstElement =
            isHome && (model.firstOrNull()?.slug.equals("continue-watching", true) || model.firstOrNull()?.isContinueWatching == true)
        // Read before the list is replaced, so it means an earlier non-empty list existed.
        val itemsUpdated = itemsList.isNotEmpty()
        // Jump back to the start when a different first item arrives while the rail is not scrolled
        val resetScrollPosition = itemsUpdated && isContinueWatchingFirstElement &&
                recyclerView?.computeHorizontalScrollOffset() == 0 &&
                itemsList.first().id != model.first().id
        // The callback is given itemsList itself, so the diff must be computed before the clear
        // and addAll below; run afterwards it would compare the new list with itself.
        val call = DiffUtil.calculateDiff(ContentGridDiffCallback(itemsList, model))
        itemsList.clear()
        itemsList.addAll(model)
        call.dispatchUpdatesTo(adapter)
        if (resetScrollPosition) {
            // Example: old first id 7 and new first id 9 with the rail at offset 0 scrolls to
            // position 0 on a later message-loop pass; a rail scrolled even one pixel keeps its
            // position.
            recyclerView?.post { scrollToStart() }
        }
        recyclerViewStateManager?.restoreState(model.size, recyclerView?.layoutManager)
    }

    /**
     * Only sizes and empties the list; it does not make the shimmer visible. Clearing itemsList
     * also means the next updateItems cannot trigger the scroll reset.
     */
    fun showLoading(template: ContentGridType) {
        setSpinnerAreaHeight(template)
        adapter.items = listOf()
        itemsList.clear()
        adapter.notifyDataSetChanged()
    }

    fun setTitle(title: String) {
        titleView?.apply {
            text = title
            isVisible = !config.hideTitle && title.isNotEmpty()
            contentDescription = title
            // Pointing left and right focus at itself keeps horizontal D-pad moves on the title;
            // it is focusable for keys but not in touch mode, so taps do not park focus there.
            nextFocusLeftId = id
            nextFocusRightId = id
            isFocusable = true
            isFocusableInTouchMode = false
            background = this@BaseContentGridView.getMutableDrawable(
                R.drawable.accessibility_focus_indicator
            )
            setHeadingRole()
        }
    }

    override fun onDetachedFromWindow() {
        recyclerViewStateManager?.saveState(adapter.itemCount, recyclerView?.layoutManager?.onSaveInstanceState())
        super.onDetachedFromWindow()
    }

    fun createLayoutManager(context: Context, config: CardViewConfig): LinearLayoutManager {
        return if (config.isGrid) {
            ContentGridMyListGridLayoutManager(context, config.numColumns)
        } else {
            ContentGridRailFocusManager(context, config.isHorizontal.asOrientation(), false)
        }
    }

    fun Boolean.asOrientation(): Int = if (this) {
        LinearLayoutManager.HORIZONTAL
    } else {
        LinearLayoutManager.VERTICAL
    }

    private fun setSpinnerAreaHeight(template: ContentGridType) {
        // Reassigning the mutated params, rather than only editing them, makes the view request a
        // new layout with the new height.
        loadingShimmer?.layoutParams = loadingShimmer?.layoutParams?.apply {
            height = getSpinnerHeight(template)
        }
    }

    fun getSpinnerHeight(template: ContentGridType): Int {
        // Example: DETAIL on a tablet uses component_detail_height_tablet; any template not listed
        // falls back to the standard height.
        return when (template) {
            ContentGridType.STANDARD, ContentGridType.STANDARD_PRIMARY -> context.resources
                .getDimensionPixelSize(R.dimen.component_standard_height)
            ContentGridType.POSTER_SECONDARY, ContentGridType.POSTER_PRIMARY -> context.resources
                .getDimensionPixelSize(R.dimen.component_poster_height)
            ContentGridType.CIRCLE -> context.resources
                .getDimensionPixelSize(R.dimen.component_circle_height)
            ContentGridType.DETAIL -> {
                if (!isTablet(context)) {
                    context.resources.getDimensionPixelSize(R.dimen.component_detail_height)
                } else {
                    context.resources.getDimensionPixelSize(R.dimen.component_detail_height_tablet)
                }
            }
            else -> context.resources.getDimensionPixelSize(R.dimen.component_standard_height)
        }
    }

    fun setPageAlias(alias: String?) {
        pageAlias = alias
    }

    open fun setListeners(
        listener: ItemClickListener,
        model: List<ListItemModel>,
        cardItemClickListener: CardItemClickListener?
    ) {
        adapter.itemClickListener = listener
        // Only replaced when non-null, so passing null keeps the previous card listener.
        cardItemClickListener?.let {
            adapter.cardItemClickListener = it
        }
    }

    fun setHorizontalScrollListener(pageHorizontalScrollListener: EndOfListScrollListener) {
        recyclerView?.addOnScrollListener(pageHorizontalScrollListener)
    }

    fun hideLoading() {
        // Hidden first because showNoItemsView does nothing while the shimmer shows; the list
        // stays hidden until updateItems shows it again.
        loadingShimmer?.isVisible = false
        showNoItemsView()
    }

    fun setLoadMoreButton(isLoadMoreVisible: Boolean, onClickLoadMore: () -> Unit) {
        loadMoreButton?.apply {
            isVisible = isLoadMoreVisible
            setOnClickListener {
                onClickLoadMore()
            }
        }
    }

    private fun scrollToStart() {
        recyclerView?.scrollToPosition(0)
    }

    fun showNoItemsView() {
        // A visible shimmer takes priority, and the empty state stays hidden until callers hide
        // it, as bind and hideLoading do.
        if (loadingShimmer?.isVisible == true) {
            return
        }
        applyFullWidthParams()
        recyclerView?.visibility = View.GONE
        noItemsContainer?.apply {
            visibility = View.VISIBLE
            // The layout is added to the container once; later calls show the copy already there.
            config.noItemsLayout?.takeIf { childCount == 0 }?.let {
                LayoutInflater.from(context).inflate(it, this, true)
            }
        }
    }

    fun applyFullWidthParams() {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Fresh base params replace whatever the parent set, restoring full width after bind's 0×0
        // collapse.
        layoutParams = ViewGroup.LayoutParams(width, height)
    }
}
