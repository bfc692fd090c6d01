/*
 * Lets each ComponentRenderer that has an item decorator supply offsets and overlay drawing for
 * its items in a staggered grid. Child views are mapped to renderers by adding the child's index
 * to the first visible adapter position of the first span, then indexing componentRenderers with
 * that sum. getItemOffsets decorates the single view being measured, passing a rect and no canvas,
 * while onDrawOver walks every child, passing a canvas and no rect. decorateRenderer chooses
 * between setting offsets and drawing based on which of the two is null. Layout managers other
 * than StaggeredGridLayoutManager get no decoration.
 */
package com.veltavo.luna.presentation.decorator

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.veltavo.luna.templateengine.ComponentRenderer

class ComponentRendererItemDecoration(
    private val componentRenderers: List<ComponentRenderer>,
) : RecyclerView.ItemDecoration() {

    // Without a rect the renderer's decoration draws over the canvas, otherwise it sets the item offsets.
    private fun decorateRenderer(
        componentRenderer: ComponentRenderer,
        position: Int,
        outRect: Rect?,
        view: View?,
        parent: RecyclerView,
        state: RecyclerView.State,
        canvas: Canvas?,
    ) {
        // Renderers without a decorator are skipped. Otherwise onItemRecycled is called with the
        // child index on every offset and draw pass, before decorating.
        if (componentRenderer.hasItemDecorator) {
            componentRenderer.onItemRecycled(position)
            if (outRect == null) {
                canvas?.let { componentRenderer.dividerDecoration?.onDrawOver(it, parent, state) }
            } else {
                view?.let { componentRenderer.dividerDecoration?.getItemOffsets(outRect, it, parent, state) }
            }
        }
    }

    private fun decorateItem(
        componentRenderer: ComponentRenderer?,
        position: Int,
        outRect: Rect?,
        view: View?,
        parent: RecyclerView,
        state: RecyclerView.State,
        canvas: Canvas?,
    ) {
        componentRenderer?.let { decorateRenderer(it, position, outRect, view, parent, state, canvas) }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Only the view whose offsets are asked for is decorated.
        val position = parent.indexOfChild(view)
        // A negative index means the view is not a current child, so nothing is decorated.
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager && position >= 0) {
            val componentRenderer = layoutManager.findFirstVisibleItemPositions(null).findRendererAt(position)
            decorateItem(componentRenderer, position, outRect, view, parent, state, null)
        }
    }

    private fun IntArray.findRendererAt(position: Int): ComponentRenderer? {
        // Only the first span's first visible position is used. If that position is 10 and the
        // child index is 2, the renderer at index 12 is chosen.
        val adapterPosition = this.first() + position
        // A negative first position, such as when nothing is visible, or an index past the end of
        // the list yields null and skips decoration.
        return if (this.first() >= 0 && adapterPosition < componentRenderers.size) {
            componentRenderers[adapterPosition]
        } else {
            null
        }
    }

    private fun decorateStaggeredItems(
        outRect: Rect?,
        view: View?,
        parent: RecyclerView,
        state: RecyclerView.State,
        canvas: Canvas?,
    ) {
        if (parent.layoutManager is StaggeredGridLayoutManager) {
            val layoutManager = parent.layoutManager as StaggeredGridLayoutManager
            layoutManager.findFirstVisibleItemPositions(null).let { ranges ->
                (0 until parent.childCount).forEach { position ->
                    val componentRenderer = ranges.findRendererAt(position)
                    decorateItem(componentRenderer, position, outRect, view, parent, state, canvas)
                }
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The null rect and view send every child down the draw branch.
        decorateStaggeredItems(null, null, parent, state, canvas)
    }
}
