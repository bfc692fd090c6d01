/*
 * Contract for a toolbar behaviour that is bound to, and released from, a scrolling list.
 */
package com.veltavo.tve.presentation.views.toolbar

import androidx.recyclerview.widget.RecyclerView

interface ToolbarController {
    fun detach()
    fun setHeight(height: Int)
    fun attach(content: RecyclerView)
}
