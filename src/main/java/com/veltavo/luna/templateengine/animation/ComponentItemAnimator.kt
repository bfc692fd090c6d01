package com.veltavo.luna.templateengine.animation

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of a page's recycler; a renderer may carry its own ItemAnimation for its items.
 */
class ComponentItemAnimator(val recyclerView: RecyclerView) : DefaultItemAnimator() {

    interface ItemAnimation {
        fun animate(itemView: View)
    }
}
