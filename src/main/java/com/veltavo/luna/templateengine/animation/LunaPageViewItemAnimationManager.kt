package com.veltavo.luna.templateengine.animation

import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.adapter.PageComponentAdapter

/**
 * Plays the item animation a selected renderer carries on the view that shows it.
 */
class LunaPageViewItemAnimationManager {

    fun animate(recyclerView: RecyclerView, componentRenderer: ComponentRenderer, index: Int?, item: Any?) {
        val animation = componentRenderer.itemAnimation ?: return
        val position = (recyclerView.adapter as? PageComponentAdapter)?.components?.indexOf(componentRenderer) ?: return
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.let(animation::animate)
    }
}
