/*
 * Base holder that keeps a view and binds it from a renderer.
 */
package com.veltavo.luna.templateengine

import android.view.View

abstract class ComponentViewHolder(
    val itemView: View
) {
    abstract fun bind(componentRenderer: ComponentRenderer)
}
