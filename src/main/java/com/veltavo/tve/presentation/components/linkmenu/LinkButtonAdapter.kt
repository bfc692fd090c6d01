package com.veltavo.tve.presentation.components.linkmenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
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

        // Every row is bound whenever the list has items.
        if (itemCount > 0) {
            getItem(position)?.let { linkButton ->
                holder.bind(linkButton)
                // Display-only items get no click listener.
                if (linkButton !is DisplayLinkItem) {
                    holder.itemView.setOnClickListener {
                        // The position is read at click time so it stays current after items move
                        // without a rebind; a holder outside a list keeps its bind-time position.
                        val currentPosition = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                        clickListener.invoke(linkButton, currentPosition ?: position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, layoutId: Int) = LinkButtonViewHolder(parent.createItemView(layoutId))
}
