/*
 * Binds a LoadMoreView with the renderer and a show flag taken from the isEnabled extension on the
 * renderer's metadata.
 */
package com.veltavo.tve.ui.components.binders

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.pagination.isEnabled
import com.veltavo.tve.ui.components.views.loadmore.LoadMoreView

/**
 * Binder for the [LoadMoreView]
 */
class LoadMoreBinder(private val loadMoreWidget: LoadMoreView): ComponentViewHolder(loadMoreWidget) {
    override fun bind(componentRenderer: ComponentRenderer) {
        // A fresh LoadMoreData is built on every bind, so the view reflects the metadata as it is
        // when the holder is rebound.
        loadMoreWidget.bind(
                LoadMoreView.LoadMoreData(
                        shouldShow = componentRenderer.metadata.isEnabled(),
                        componentRenderer = componentRenderer
                )
        )
    }
}
