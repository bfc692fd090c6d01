/*
 * Wraps a LinkButtonWidget so the adapter can bind a link item by delegating to the widget's own
 * bind.
 */
package com.veltavo.tve.presentation.components.linkmenu

import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.domain.model.LinkItem

class LinkButtonViewHolder(
    val view: LinkButtonWidget
) : RecyclerView.ViewHolder(view) {
    fun bind(item: LinkItem) {
        view.bind(item)
    }
}
