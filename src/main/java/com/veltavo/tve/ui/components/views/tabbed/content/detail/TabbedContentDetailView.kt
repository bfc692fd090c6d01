/*
 * Lays out a labels row, backed by a season selector adapter, above an items list, backed by a
 * detail adapter, and serves as the base for other detail views. `getBindingView` inflates the
 * binding, and init then attaches both adapters and adds a scroll listener to the labels row.
 * Binding a model shows the labels row only when there are two or more labels. The labels row's
 * layout-manager state is stored in `recyclerViewStateManager` each time scrolling stops. It is
 * read back through a LiveData observer, which is registered on the first window attach that finds
 * a lifecycle owner.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.detail

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.databinding.TabbedContentDetailBinding
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.tabbed.content.ParcelableStateHolder
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedContentView

/**
 * Tabbed content view with a row of labels above the items list.
 *
 * - the labels row is hidden when the model has fewer than two labels
 * - the scroll state of the labels row is saved to and restored from [recyclerViewStateManager]
 */

open class TabbedContentDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    lifecycleOwner: LifecycleOwner? = null,
    onFilterClickListener: OnItemClickListener<LabelsModel>? = null,
    onTabbedItemClickListener: TabbedContentItemFactory<ListItemModel>? = null,
    playingVideoItemIndex: LiveData<Int>? = null,
    infinitePagination: PaginationController? = null,
    val recyclerViewStateManager: ParcelableStateHolder? = null,
) : TabbedContentView(
    context = context,
    attrs = attrs,
    defStyleAttr = defStyleAttr,
    onFilterClickListener = onFilterClickListener,
    onTabbedItemClickListener = onTabbedItemClickListener,
    itemsAdapter = TabbedContentDetailAdapter(
        lifecycleOwner,
        playingVideoItemIndex
    ),
    labelsAdapter = SeasonSelectorAdapter(),
    infinitePagination = infinitePagination
) {
    /**
     * Set by `getBindingView`. Reading it before that call throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var binding: TabbedContentDetailBinding
    /**
     * Becomes true once the state observer is registered, so repeated window attaches do not add a
     * second observer.
     */
    private var observing = false

    init {
        // Reads `binding`, so `getBindingView` must already have run when this init executes.
        setUpRecyclerViews()
    }


    /**
     * Called only when the labels row is visible. When the row is hidden, the adapter keeps
     * whatever labels it had before.
     */
    private fun setData(model: TabbedContentModel) {
        labelsAdapter?.itemsList = model.labels
        labelsAdapter?.setElementType(model.elementType)
    }

    public override fun bindModel(model: TabbedContentModel) {
        super.bindModel(model)
        // With zero or one label the row is hidden. With two labels, for example, the row is shown
        // and the adapter is refreshed.
        if (hasSingleLabel(model)) {
            binding.labelsRecyclerView.visibility = View.GONE
        } else {
            binding.labelsRecyclerView.visibility = View.VISIBLE
            setData(model)
        }
    }

    fun restoreScrollState() {
        if (recyclerViewStateManager == null || observing) {
            return
        }

        // This is null when no lifecycle owner sits above the view. In that case `observing` stays
        // false and the next attach tries again.
        val lifecycleOwner = findViewTreeLifecycleOwner()

        if (lifecycleOwner != null) {
            recyclerViewStateManager.state.observe(lifecycleOwner) { restoredListState: Parcelable? ->
                if (restoredListState != null) {
                    // The layout manager is looked up when the state arrives, not when the
                    // observer was registered.
                    binding.labelsRecyclerView.layoutManager?.onRestoreInstanceState(restoredListState)
                }
            }
            observing = true
        }
    }

    override fun getBindingView(): View {
        // The root is not attached here; it is returned for the caller to add.
        binding = TabbedContentDetailBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    /**
     * The layout manager is captured when the listener is created. A layout manager set on the
     * labels row later is not the one whose state gets saved.
     */
    private fun createScrollListener(layoutManager: RecyclerView.LayoutManager?) =
        object : RecyclerView.OnScrollListener() {
            // Only changes in scroll state matter here, so positions during a scroll are ignored.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A fling saves state once, when it settles to IDLE, rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerViewStateManager?.setState(layoutManager?.onSaveInstanceState())
                }
            }
        }

    /**
     * Also true for an empty list, so zero labels hides the row just as one does.
     */
    private fun hasSingleLabel(model: TabbedContentModel): Boolean {
        return model.labels.size < 2
    }

    //Selects the label whose name matches the component renderer's title
    fun selectCurrentLabel() {
        // With labels A, B, C and title "B", the position is 1. With no match, `indexOfFirst`
        // gives -1, and that value is passed to `selectItem`. The fallback 0 applies only when the
        // adapter exists but its list is null.
        val position: Int = labelsAdapter?.itemsList?.indexOfFirst { it.name == componentRenderer?.title } ?: 0
        labelsAdapter?.selectItem(position)
    }

    protected fun setUpRecyclerViews() {
        with(binding) {
            with(labelsRecyclerView) {
                adapter = labelsAdapter
                setHasFixedSize(true)
                // Passes the labels row's layout manager as it stands when this runs.
                addOnScrollListener(createScrollListener(layoutManager))
            }

            itemsRecyclerView.adapter = itemsAdapter
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on every attach, but `restoreScrollState` returns early once `observing` is true.
        restoreScrollState()
    }

}
