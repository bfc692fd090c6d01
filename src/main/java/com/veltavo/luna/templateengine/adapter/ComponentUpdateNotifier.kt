package com.veltavo.luna.templateengine.adapter

import androidx.recyclerview.widget.RecyclerView
import com.veltavo.common.isNotNull
import com.veltavo.luna.templateengine.ComponentRenderer

class ComponentUpdateNotifier {

    fun notifyComponentChanged(
        adapter: RecyclerView.Adapter<*>,
        allComponentRenderers: List<ComponentRenderer>,
        updatedComponentRenderer: ComponentRenderer
    ) {
        // Flattened renderers share one collection, so the whole run of rows for that collection
        // id is refreshed rather than a single row.
        if (updatedComponentRenderer.flattenNestedRecyclerView) {
            val collectionItem = updatedComponentRenderer.parentComponent.componentItems.firstOrNull()
            val collectionId = collectionItem?.parentCollectionId

            // Without a collection id the affected rows cannot be located, so the entire adapter
            // is refreshed.
            if (collectionId.isNotNull()) {
                // Find the index of the first component with the same collection ID
                val firstIndex = allComponentRenderers.indexOfFirst { renderer ->
                    renderer.parentComponent.collectionId == collectionId
                }

                // Find the index of the last component with the same collection ID
                val lastIndex = allComponentRenderers.indexOfLast { renderer ->
                    renderer.parentComponent.collectionId == collectionId
                }

                // This is the distance between the first and last matching rows, one less than
                // their count; rows 4 to 6 give 2, which notifies rows 4 and 5 only.
                val numElementsToNotify = lastIndex - firstIndex
                // A single matching row gives 0, which is widened to a one-row change.
                if (numElementsToNotify == 0) {
                    adapter.notifyItemRangeChanged(firstIndex, 1)
                } else {
                    // The range is notified only when the distance itself lies between the two
                    // indices; rows 4 to 6 give 2, outside 4..6, so nothing is notified.
                    if (numElementsToNotify in firstIndex..lastIndex) {
                        adapter.notifyItemRangeChanged(firstIndex, numElementsToNotify)
                    }
                }
            } else {
                adapter.notifyDataSetChanged()
            }
        } else {
            // Notify the adapter about changes in specific components
            updatedComponentRenderer.parentComponent.components.filter {
                // Only renderers present in the adapter's list are notified, so indexOf never
                // yields -1 here.
                allComponentRenderers.contains(it)
            }.map {
                allComponentRenderers.indexOf(it)
            }.forEach {
                adapter.notifyItemChanged(it)
            }
        }
    }

}
