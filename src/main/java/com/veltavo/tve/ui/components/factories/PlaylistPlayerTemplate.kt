/*
 * Builds a playlist screen from four components: a sticky player, an item detail view, a fixed
 * up-next label, and the clickable playlist list with pagination. One PlaylistPlayerState is
 * shared by them. The list reports clicks to it, it publishes the clicked index, and the player
 * widget receives that LiveData. The player widget, list view and pagination controller come from
 * CachedValue holders, so several components ask the same holder for them. The list view's holder
 * itself asks for the player widget.
 */
package com.veltavo.tve.ui.components.factories

import android.view.View
import androidx.lifecycle.LiveData
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.tve.extensions.inflateLayout
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.binders.ComponentBinder
import com.veltavo.tve.ui.components.binders.PlaylistItemBinder
import com.veltavo.tve.ui.components.binders.PlaylistMetadataBinder
import com.veltavo.tve.ui.components.binders.PlaylistPlayerBinder
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.ContentListView
import com.veltavo.tve.ui.components.views.PlaylistPlayerWidget
import com.veltavo.tve.ui.components.views.VideoDetailView
import com.veltavo.tve.utils.CachedValue

/**
 * Render a List of videos from a Playlist that it is playing on the top of the screen
 */
class PlaylistPlayerTemplate(templateId: String) : BaseTemplate(
    templateId,
    listOf(ParcelableState.ReadyState, ParcelableState.EmptyState),
) {
    /**
     * Keeps its own renderer reference alongside the one passed to ComponentBinder and exposes it
     * through the overridden accessors.
     */
    class PlaylistPlayerState(componentRenderer: ComponentRenderer? = null) :
        ComponentBinder(componentRenderer) {
        private var componentRenderer: ComponentRenderer? = componentRenderer

        override fun getComponentRenderer(): ComponentRenderer? = componentRenderer

        override fun setComponentRenderer(componentRenderer: ComponentRenderer?) {
            this.componentRenderer = componentRenderer
        }

        /**
         * Only onItemClick writes this; outside code sees the read-only LiveData.
         */
        private val playingIndex: SingleLiveEvent<Int> = SingleLiveEvent()
        val playingIndexLiveData: LiveData<Int> = playingIndex

        override fun onItemClick(itemModel: ListVideoModel, itemIndex: Int) {
            super.onItemClick(itemModel, itemIndex)
            // Set after the base click handling, so the index is published once that has run.
            playingIndex.value = itemIndex
        }
    }

    override fun shouldRefresh(): Boolean = true

    /**
     * Lazy, so one instance per template serves the player widget, the list view and the metadata
     * binder.
     */
    private val state: PlaylistPlayerState by lazy { PlaylistPlayerState() }

    private val paginationCache = CachedValue { arguments: Arguments ->
        PaginationController(arguments)
    }

    private val playerWidgetCache = CachedValue { arguments: Arguments ->
        PlaylistPlayerWidget(
            state.playingIndexLiveData.value ?: -1,
            arguments,
            state.playingIndexLiveData,
            pageInfo = pageData,
        )
    }

    /**
     * The list view's playing position comes from the cached player widget, so building the list
     * view can build the player widget first.
     */
    private val widgetCache = CachedValue { arguments: Arguments ->
        ContentListView(
            arguments.context,
            clickListener = state,
            playingVideoPosition = playerWidgetCache.getOrComputeFor(arguments.context, arguments).playingVideoItemIndex,
            lifecycle = arguments.lifecycleOwner,
            pageRequestListener = arguments.pageRequestListener,
        )
    }

    override fun createComponents(): List<ComponentRenderer> = listOf(
        object : ComponentRenderer(this@PlaylistPlayerTemplate) {
            // Starts with no renderer, and PlaylistPlayerBinder stores one when bind is called.
            // This component is marked sticky.
            override fun createViewHolder(arguments: Arguments): ComponentViewHolder =
                PlaylistPlayerBinder(
                    playerWidgetCache.getOrComputeFor(arguments.context, arguments),
                    paginationCache.getOrCompute(arguments),
                    null,
                )
        }.apply { setSticky(true) },
        object : ComponentRenderer(this@PlaylistPlayerTemplate) {
            // Shares the player widget's playing index with the detail binder.
            override fun createViewHolder(arguments: Arguments): ComponentViewHolder =
                PlaylistItemBinder(
                    arguments.lifecycleOwner,
                    VideoDetailView(arguments),
                    playerWidgetCache.getOrComputeFor(arguments.context, arguments).playingVideoItemIndex,
                )
        },
        object : ComponentRenderer(this@PlaylistPlayerTemplate) {
            override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                // Inflates a fixed layout, and its holder binds nothing.
                val view = arguments.inflateLayout(R.layout.upnext_text_playlist)
                return PlaylistTextRenderer(view)
            }
        },
        object : ComponentRenderer(this@PlaylistPlayerTemplate) {
            // Never reports its items as matching another renderer's.
            override fun hasSameItems(componentRenderer: ComponentRenderer): Boolean = false

            // Takes the pagination controller from the same cache as the player binder, with the
            // shared state as click handler.
            override fun createViewHolder(arguments: Arguments): ComponentViewHolder =
                PlaylistMetadataBinder(
                    widgetCache.getOrComputeFor(arguments.context, arguments),
                    paginationCache.getOrCompute(arguments),
                    state,
                )
        },
    )

    class PlaylistTextRenderer(view: View) : ComponentViewHolder(view) {
        override fun bind(componentRenderer: ComponentRenderer) {
            // Nothing to do in here
        }
    }
}
