/*
 * Shows metadata for the first visible item, mapped together with its video, in a video collection
 * item view. With no visible item and no video player component on the renderer, the widget
 * switches to its live fallback instead.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.extensions.getVideoPlayerComponent
import com.veltavo.tve.ui.components.mappers.videoModelMapper
import com.veltavo.tve.ui.components.views.VideoCollectionItemView

class VideoPlayerMetadataRenderer(
    private val videoPlayerMetadataWidget: VideoCollectionItemView,
) : ComponentViewHolder(videoPlayerMetadataWidget) {

    override fun bind(componentRenderer: ComponentRenderer) {
        componentRenderer.visibleItems.firstOrNull()?.let {
            videoPlayerMetadataWidget.bind(videoModelMapper(it, it.video))
        } ?: componentRenderer.getVideoPlayerComponent()?.let {
            // A video player component without items leaves the widget unchanged.
        } ?: run {
            videoPlayerMetadataWidget.showLiveFallback()
        }
    }
}
