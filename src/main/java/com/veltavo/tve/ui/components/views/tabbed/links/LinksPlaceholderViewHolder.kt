/*
 * View holder for a links placeholder slot; it leaves the given view unchanged and never reads the
 * renderer.
 */
package com.veltavo.tve.ui.components.views.tabbed.links

import android.view.View
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder

class LinksPlaceholderViewHolder(view: View) : ComponentViewHolder(view) {

    override fun bind(componentRenderer: ComponentRenderer) {
        // Placeholder has nothing to bind
    }

}
