/*
 * Chooses which component renderer, if any, becomes the sticky header and drives a
 * StickyHeaderController with it. scheduleUpdate clears the controller when nothing is sticky, and
 * otherwise runs updateStickyHeader on layout changes of the page recycler, tied to the page
 * lifecycle. updateStickyHeader takes the first component when the top item is sticky, switching
 * the controller to the top layout with hiding disabled. Otherwise it takes the first sticky
 * filtered component. It then passes a top padding and an optional secondary header that directly
 * follows the primary.
 */
package com.veltavo.luna.presentation.stickyheader

import androidx.recyclerview.widget.RecyclerView
import android.graphics.Rect
import android.view.View
import com.veltavo.common.isTvUiMode
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.utils.actionBarHeight
import com.veltavo.luna.utils.notchHeight
import com.veltavo.luna.utils.statusBarHeight
import com.veltavo.luna.utils.listenLayoutChanges
import kotlin.math.max

class StickyHeaderUpdater(
    private val pageRecycler: RecyclerView,
    private val arguments: BaseTemplate.Arguments,
    private val stickyHeader: StickyHeaderController = StickyHeaderController(pageRecycler, arguments)
) {

    private fun updateStickyHeader(
        allComponents: List<ComponentRenderer>,
        filteredComponents: List<ComponentRenderer>,
        stickyIndex: Int
    ) {
        val primaryHeader = if (allComponents.isTopItemSticky()) {
            allComponents.first()
        } else {
            filteredComponents.firstOrNull { it.isSticky }
        } ?: return
        // puts sticky item above the toolbar
        if (allComponents.isTopItemSticky()) {
            // Neither change is reverted in this class, so later updates keep the top layout and
            // the header can no longer be hidden.
            stickyHeader.hideEnabled = false
            stickyHeader.stickyLayout = stickyHeader.stickyTopLayout
        }
        // With a sticky top item, the secondary lookup starts at index 0 of filteredComponents;
        // the controller still receives the original stickyIndex.
        val effectiveStickyIndex = if (allComponents.isTopItemSticky()) 0 else stickyIndex

        stickyHeader.update(
            stickyIndex,
            primaryHeader,
            if (primaryHeader.isStickyToToolbar) pageRecycler.stickyTopPadding() else 0,
            allComponents.isTopItemSticky(),
            filteredComponents.findSecondaryHeader(effectiveStickyIndex)
        )
    }

    /**
     * Padding is added only when the view's visible top is at or above the window top: the larger
     * of the action bar height and either the notch height or, with no notch, the status bar
     * height. For example, action bar 56, notch 0 and status bar 24 give 56.
     */
    fun View.stickyTopPadding(): Int {
        if (context.isTvUiMode) return 0
        val rect = Rect()
        getGlobalVisibleRect(rect)
        var padding = 0
        if (rect.top <= 0) {
            val notchHeight = this.notchHeight
            padding =
                max(actionBarHeight, if (notchHeight > 0) notchHeight else statusBarHeight)
        }

        return padding
    }

    fun hide() {
        stickyHeader.hide()
    }

    /**
     * A null index changes nothing. Otherwise the index becomes the offset for later header
     * rebinds, and the renderer binds the whole sticky layout.
     */
    fun updatePrimaryIndex(componentRenderer: ComponentRenderer, index: Int?) {
        if (index == null) return
        stickyHeader.stickyOffset = index
        componentRenderer.bindView(stickyHeader.stickyLayout, index)
    }

    /**
     * Returns the component following the primary header when the primary header is sticky
     * and that following component is secondary sticky.
     */
    private fun List<ComponentRenderer>.findSecondaryHeader(
        primaryHeaderIndex: Int
    ): ComponentRenderer? {
        val primaryHeader = getOrNull(primaryHeaderIndex)
        // For example, with index 2, item 3 is returned only if item 2 is sticky and item 3 is
        // secondary sticky; an out-of-range index gives null.
        return getOrNull(primaryHeaderIndex + 1)
            ?.takeIf { primaryHeader != null && primaryHeader.isSticky && it.isSecondarySticky }
    }

    /**
     * Schedules a sticky header update on layout changes of the page recycler,
     * or clears the header when there is no sticky item.
     */
    fun scheduleUpdate(
        allComponents: List<ComponentRenderer>,
        filteredComponents: List<ComponentRenderer>
    ) {
        // -1 when no filtered component is sticky; with a sticky top item the update still runs
        // and looks for the secondary header from index 0.
        val primaryHeaderIndex = filteredComponents.indexOfFirst { it.isSticky }
        if (primaryHeaderIndex == -1 && !allComponents.isTopItemSticky()) {
            stickyHeader.clear()
        } else {
            // The lambda captures this call's lists and index, so each layout change updates from
            // them.
            pageRecycler.listenLayoutChanges(arguments.lifecycleOwner.lifecycle, {
                updateStickyHeader(allComponents, filteredComponents, primaryHeaderIndex)
            })
        }
    }
}
