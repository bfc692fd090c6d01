/*
 * Holds the current component renderer and, while lifecycleOwner is active, turns each playing
 * index from playingVideoItemIndex into that renderer's visible item. It maps that item to a video
 * player metadata model and binds the detail view with it. The renderer can be replaced through
 * bind or setComponentRenderer.
 */
package com.veltavo.tve.ui.components.binders

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.common.mapLiveData
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.mappers.videoModelMapper
import com.veltavo.tve.ui.components.models.VideoPlayerMetadataModel
import com.veltavo.tve.ui.components.views.VideoDetailView

class PlaylistItemBinder(
    lifecycleOwner: LifecycleOwner,
    playerMetadataWidget: VideoDetailView,
    playingVideoItemIndex: LiveData<Int> = MutableLiveData(0),
    componentRenderer: ComponentRenderer? = null
) : ComponentViewHolder(playerMetadataWidget), RendererBinder {

    private var componentRenderer: ComponentRenderer? = componentRenderer
    override fun bind(componentRenderer: ComponentRenderer) {
        setComponentRenderer(componentRenderer)
    }

    fun getComponentRenderer(): ComponentRenderer? = componentRenderer

    override fun setComponentRenderer(componentRenderer: ComponentRenderer?) {
        this.componentRenderer = componentRenderer
    }

    /**
     * Runs after componentRenderer is initialised above, so a renderer passed to the constructor
     * is already available to the first emission.
     */
    init {
        playingVideoItemIndex.mapLiveData {
            // The renderer is read when an index arrives, and a missing renderer or out-of-range
            // index gives null. For example, index 3 with two visible items binds nothing, and a
            // renderer set later is used only on the next emission.
            getComponentRenderer()?.visibleItems?.getOrNull(it)
        }.observe(lifecycleOwner) { data ->
            if (data != null) {
                val model: VideoPlayerMetadataModel? =
                    videoModelMapper(data, data.video)
                playerMetadataWidget.bind(model)
            }
        }
    }
}
