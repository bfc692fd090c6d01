package com.veltavo.tve.presentation.components.linkmenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.veltavo.ahcgo.R
import com.veltavo.tve.domain.model.DisplayLinkItem
import com.veltavo.tve.domain.model.LinkItem

class LinkButtonAdapter(
    private val clickListener: (LinkItem, Int) -> Unit,
) : ListAdapter<LinkItem, LinkButtonViewHolder>(LinkButtonDiffCallback()) {

    /**
     * The view type is the layout resource itself, so onCreateViewHolder can inflate it directly;
     * null items fall back to the standard card.
     */
    override fun getItemViewType(position: Int) = getItem(position)?.layoutId ?: R.layout.link_button_card

    private fun ViewGroup.createItemView(layoutId: Int): LinkButtonWidget {
        return LayoutInflater.from(context).inflate(layoutId, this, false) as LinkButtonWidget
    }

    override fun onBindViewHolder(holder: LinkButtonViewHolder, position: Int) {
        // Login/logout rows are never bound here and get no click listener.
        if (holder.itemView is LoginOutButtonWidget) return

        // With a single item nothing is bound, leaving that row as inflated.
        if (itemCount > 1) {
            getItem(position)?.let { linkButton ->
                holder.bind(linkButton)
                // Display-only items get no click listener.
                if (linkButton !is DisplayLinkItem) {
                    holder.itemView.setOnClickListener {
                        // The position is captured at bind time and can be stale after items move
                        // without a rebind.
                        clickListener.invoke(linkButton, position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, layoutId: Int) = LinkButtonViewHolder(parent.createItemView(layoutId))
}
