/*
 * Base adapter for the tab labels: replacing itemsList rebinds every row, and a click reports the
 * label and its position to itemClickListener. selectItem rebuilds the list with only the chosen
 * index marked selected, and that new list triggers the rebind.
 */
package com.veltavo.tve.ui.components.views.tabbed.content

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentType
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.ui.components.views.OnItemClickListener
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.properties.Delegates

abstract class TabbedLabelsAdapter<VH : TabbedLabelsAdapter.LabelViewHolder>(
    var itemClickListener: OnItemClickListener<LabelsModel>? = null
) :
    RecyclerView.Adapter<VH>(), KoinComponent {

    var itemsList: List<LabelsModel> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }
    private var elementType: ElementType? = null

    private val eventTracker: EventTracker by inject()

    override fun getItemCount() = itemsList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(itemsList[position])
        holder.itemView.setOnClickListener { view ->
            itemClickListener?.onItemClick(itemsList[position], position)

            // Only a holder whose string form equals the highlight type value moves the selection
            // on click; the listener is told first, before the list is rebuilt.
            if (holder.toString() == TabbedContentType.HIGHLIGHT.value) {
                selectItem(position)
            }
        }
    }

    fun selectItem(selectedIndex: Int) {
        // Every label is copied, so an index outside the list leaves none selected; for example,
        // selectItem(5) on three labels clears them all.
        itemsList = itemsList
            .mapIndexed { index, item ->
                item.copy(isSelected = index == selectedIndex)
            }
    }

    fun setElementType(elementType: ElementType) {
        this.elementType = elementType
    }

    abstract class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(label: LabelsModel)
    }
}
