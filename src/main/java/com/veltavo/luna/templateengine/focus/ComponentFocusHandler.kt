/*
 * Contract for components that track focus by id over a RecyclerView tied to a lifecycle owner and
 * fed with rendered items.
 */
package com.veltavo.luna.templateengine.focus

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.templateengine.ComponentRenderer

interface ComponentFocusHandler {
    fun isFocusable(): Boolean
    fun setFocusedId(id: String)
    fun attachTo(recyclerView: RecyclerView, lifecycleOwner: LifecycleOwner)
    fun setItems(items: List<ComponentRenderer>)
}
