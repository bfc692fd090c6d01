/*
 * The page sets its renderers with submitRenderers or empties them with clear, and both redraw the
 * whole list. A row's view type is its renderer's view key. onCreateViewHolder builds a holder
 * from the first renderer with that key and passes it every listener, LiveData and the shared view
 * pool through BaseTemplate.Arguments. onBindViewHolder binds the holder to the renderer at that
 * position. Renderers are told when their row is bound and when it is recycled.
 */
package com.veltavo.luna.templateengine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.presentation.models.ScrollEvent
import com.veltavo.luna.presentation.models.UiEvent
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.CollectionSelectionListener
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.luna.templateengine.PageLoadRequestListener
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.luna.templateengine.scroll.PageScrollController

/**
 * The adapter of a page's recycler: one row per component renderer, each row's view made by its
 * renderer (rows of renderers with the same view key share view types) and bound by the holder
 * the renderer made.
 */
class PageComponentAdapter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val itemSelectionListener: ComponentRenderer.ItemSelectionListener,
    private val componentEventMarker: ComponentRenderer.ComponentEventMarker,
    private val renderableMarker: ComponentRenderer.RenderableMarker,
    private val scrollState: LiveData<UiEvent?>,
    private val scrollEvents: LiveData<ScrollEvent>,
    private val paginationRequestListener: PaginationRequest,
    private val pageLoadRequestListener: PageLoadRequestListener?,
    private val adapterListener: PageAdapterListener,
    private val componentStateMarker: ComponentRenderer.ComponentStateMarker,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val collectionListener: CollectionSelectionListener,
    private val scrollController: PageScrollController
) : RecyclerView.Adapter<PageComponentAdapter.RowHolder>() {

    /**
     * Wraps the renderer's ComponentViewHolder so RecyclerView can hold it, using its itemView as
     * the row.
     */
    class RowHolder(val componentViewHolder: ComponentViewHolder) : RecyclerView.ViewHolder(componentViewHolder.itemView)

    /**
     * One pool is created per adapter and passed to every holder it creates, so all rows receive
     * the same instance.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    var components: List<ComponentRenderer> = emptyList()
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun submitRenderers(renderers: List<ComponentRenderer>) {
        components = renderers
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        components = emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = components.size

    /**
     * Renderers that return the same key share a view type, so a holder built for one renderer may
     * later be bound to another with that key.
     */
    override fun getItemViewType(position: Int): Int = components[position].computeViewKey()

    /**
     * Ids come from the renderer's stable hash, and RecyclerView reads them only when stable ids
     * are turned on.
     */
    override fun getItemId(position: Int): Long = components[position].computeStableHash().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // The holder is made by the first renderer with this key, not necessarily the one about to
        // be bound, and first() requires that such a renderer exist in the current list.
        val renderer = components.first { it.computeViewKey() == viewType }
        return RowHolder(renderer.createViewHolder(arguments(parent)))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val renderer = components[position]
        holder.componentViewHolder.bind(renderer)
        // After binding, the renderer is told its position, and its tracking key is then reported
        // as the selected collection.
        renderer.onItemBound(context, position)
        // A bound row's collection is reported, so the page loads its next page once the rows near its end show.
        collectionListener.onCollectionSelected(renderer.trackingKey)
    }

    override fun onViewRecycled(holder: RowHolder) {
        // bindingAdapterPosition is NO_POSITION (-1) once the row has left the adapter. getOrNull
        // then gives null, and no renderer is told.
        val position = holder.bindingAdapterPosition
        components.getOrNull(position)?.onItemRecycled(position)
    }

    private fun arguments(parent: ViewGroup) = BaseTemplate.Arguments(
        parent,
        context,
        lifecycleOwner,
        itemSelectionListener,
        componentEventMarker,
        renderableMarker,
        scrollState,
        scrollEvents,
        paginationRequestListener,
        pageLoadRequestListener,
        scrollController,
        componentStateMarker,
        recycledViewPool,
        viewModelStoreOwner
    )
}
