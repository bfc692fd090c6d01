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

                // This is the count of rows from the first to the last matching row; rows 4 to 6
                // give 3, which notifies rows 4, 5 and 6.
                val numElementsToNotify = lastIndex - firstIndex + 1
                // A count of 0 is widened to a one-row change.
                if (numElementsToNotify == 0) {
                    adapter.notifyItemRangeChanged(firstIndex, 1)
                } else {
                    // The range is notified when it holds at least one row.
                    if (numElementsToNotify > 0) {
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
