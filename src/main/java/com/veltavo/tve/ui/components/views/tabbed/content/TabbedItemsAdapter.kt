/*
 * Base adapter for the tabbed item list: assigning any new itemsList triggers a full rebind, and
 * each bound row reports clicks to itemClickListener with its item and position. Subclasses supply
 * the view holders that draw a ListVideoModel.
 */
package com.veltavo.tve.ui.components.views.tabbed.content

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.BaseWidget
import com.veltavo.tve.ui.components.views.ensureConfigurator
import com.veltavo.tve.utils.ClickInteractionHelper
import kotlin.properties.Delegates

abstract class TabbedItemsAdapter<VH : TabbedItemsAdapter.ItemViewHolder>(
    val lifecycleOwner: LifecycleOwner?,
    var itemClickListener: TabbedContentItemFactory<ListItemModel>? = null
) : RecyclerView.Adapter<VH>() {
    var itemsList: List<ListVideoModel> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount() = itemsList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = itemsList[position]
        val highlightMiniType = ContentGridType.HIGHLIGHT_MINI.value
        holder.bind(item)
        // A view whose string form equals the highlight-mini type value must pass
        // ensureConfigurator; if that fails, the view is made unclickable and binding returns
        // before any click listener is attached.
        if (holder.itemView.toString() == highlightMiniType) {
            holder.itemView.run {
                if (!ensureConfigurator(this as BaseWidget<*>, item)) {
                    isClickable = false
                    return
                }
            }
        }
        ClickInteractionHelper.register(lifecycleOwner)
        // The position is captured at bind time and is not read again when the click happens.
        holder.itemView.setOnClickListener { view ->
            itemClickListener?.bindItem(item, position)
        }
    }

    abstract class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(model: ListVideoModel)
    }
}
