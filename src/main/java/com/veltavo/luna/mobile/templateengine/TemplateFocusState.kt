/*
 * Holds focus data handed in through ComponentFocusHandler calls: the last focused id and the
 * latest renderer list are stored as given and exposed as read-only properties.
 */
package com.veltavo.luna.mobile.templateengine

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.focus.ComponentFocusHandler

class TemplateFocusState : ComponentFocusHandler {

    var focused: Boolean = false
        private set

    var focusTag: String? = null
        private set

    var items: List<ComponentRenderer>? = null
        private set

    /**
     * Focusability comes straight from focused, which starts as false.
     */
    override fun isFocusable() = focused

    override fun setFocusedId(id: String) {
        focusTag = id
    }

    override fun setItems(items: List<ComponentRenderer>) {
        this.items = items
    }

    override fun attachTo(recyclerView: RecyclerView, lifecycleOwner: LifecycleOwner) {
    }
}
