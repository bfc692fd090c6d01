/*
 * Adapts a plain View to ComponentViewHolder; binding reads nothing from the renderer, so the view
 * keeps its own content.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import android.view.View
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder

class TabbedContentViewHolder(view: View) : ComponentViewHolder(view) {

    override fun bind(componentRenderer: ComponentRenderer) {
    }
}
