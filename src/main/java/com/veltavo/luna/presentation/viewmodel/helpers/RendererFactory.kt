/*
 * Flattens the renderers of all components into one list. A renderer that flattens a nested list
 * and holds more visible items than numberOfViews is split into copies, each covering a slice of
 * its items. Grouping by title is tried first when enabled, and plain chunking is the fallback.
 * After expansion, renderers with an item decorator receive onItemBound with their final position.
 */
package com.veltavo.luna.presentation.viewmodel.helpers

import android.content.Context
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer

/**
 * Factory that takes care of expanding renderers and initializing them
 * where needed.
 */
class RendererFactory(
    private val context: Context
) {
    /**
     * @param lunaComponents two dimensional list of bound renders and not properly
     * divided (expanded) nested views
     *
     * @return list of initialized and expanded [ComponentRenderer] instances
     */
    fun createRenderers(lunaComponents: List<BaseTemplate>): List<ComponentRenderer> {
        val renderers = ArrayList<ComponentRenderer>()
        lunaComponents.forEach {
            renderers.addAll(it.components)
        }
        // Expansion runs before initialization, so the index passed to onItemBound is a position
        // in the expanded list.
        return renderers.flatMap { expandRenderer(it) }
            .initializeRenderers()
    }

    private fun List<ComponentRenderer>.initializeRenderers(): List<ComponentRenderer> {
        return this.apply {
            forEachIndexed { i, renderer ->
                if (renderer.hasItemDecorator) {
                    renderer.onItemBound(context, i)
                }
            }
        }
    }

    private fun expandRenderer(componentRenderer: ComponentRenderer): List<ComponentRenderer> {
        val result = arrayListOf<ComponentRenderer>()

        // onRecycled is called on every source renderer before its items are read, including
        // renderers that are returned unsplit.
        componentRenderer.onRecycled()
        // For example, 10 visible items with numberOfViews 4 need chunking, while 4 items with 4
        // views do not.
        val needsChunking = componentRenderer.flattenNestedRecyclerView &&
                componentRenderer.visibleItems.size > componentRenderer.numberOfViews

        if (componentRenderer.flattenGroupingEnabled && needsChunking) {
            addGroupedRenderers(componentRenderer, result)
        } else if (needsChunking) {
            addChunkedRenderers(componentRenderer, result)
        } else {
            result.add(componentRenderer)
        }

        return result
    }

    private fun addGroupedRenderers(
        renderer: ComponentRenderer,
        result: MutableList<ComponentRenderer>
    ) {
        val groupedByTitle = renderer.flatteningGroupTitleProvider?.let {
            renderer.visibleItems.groupBy(it)
        }

        // A missing title provider or no visible items yields a null or empty grouping, so plain
        // chunking is used instead.
        if (groupedByTitle.isNullOrEmpty()) {
            addChunkedRenderers(renderer, result)
        } else {
            groupedByTitle.forEach { (groupTitle, items) ->
                items.indices.step(renderer.numberOfViews).forEach { index ->
                    val itemIndex = renderer.visibleItems.indexOf(items[index])
                    // Example: a group at visible positions 5 to 9 with numberOfViews 2 gives
                    // ranges 5 until 7, 7 until 9 and 9 until 10. Ranges count positions in
                    // visibleItems from the chunk's first item, so they match the group only where
                    // its items sit next to each other there.
                    val endItemIndex = itemIndex + items.size - index
                    val range = itemIndex until (itemIndex + renderer.numberOfViews).coerceAtMost(endItemIndex)

                    // Only the first chunk of a group shows the group title
                    renderer.copyWithParent().run {
                        setRange(range)
                        overrideTitle(groupTitle.takeIf { index == 0 })
                        result.add(this)
                    }
                }
            }
        }
    }

    private fun addChunkedRenderers(
        sourceRenderer: ComponentRenderer,
        result: MutableList<ComponentRenderer>
    ) {
        sourceRenderer.visibleItems.indices.step(sourceRenderer.numberOfViews).forEach { index ->
            sourceRenderer.copyWithParent().run {
                // The last range is not clipped. For example, 10 items with numberOfViews 4 give 0
                // until 4, 4 until 8 and 8 until 12.
                setRange(index until index + sourceRenderer.numberOfViews)
                result.add(this)
            }
        }
    }
}
