/*
 * Lets DiffUtil match link items between list versions and decide whether a matched item needs
 * rebinding.
 */
package com.veltavo.tve.presentation.components.linkmenu

import androidx.recyclerview.widget.DiffUtil
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkItemWithIcon

class LinkButtonDiffCallback : DiffUtil.ItemCallback<LinkItem>() {
    override fun areItemsTheSame(oldItem: LinkItem, newItem: LinkItem): Boolean {
        return when {
            // An item with an icon never matches one without; that case falls to the else branch
            // and returns false.
            oldItem is LinkItemWithIcon && newItem is LinkItemWithIcon -> oldItem.linkType.stringId == newItem.linkType.stringId
            // Two titled items with equal titles count as the same item even if other fields
            // differ; areContentsTheSame then decides whether the item is rebound.
            oldItem !is LinkItemWithIcon && newItem !is LinkItemWithIcon -> oldItem.title == newItem.title
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: LinkItem, newItem: LinkItem): Boolean {
        return oldItem == newItem
    }
}
