/*
 * Keeps a copy of a page's sticky list item in an overlay layout and shows or hides it as the page
 * scrolls. update either rebinds the current primary header, when the renderer's stable hash
 * matches, or clears and rebuilds it. It then syncs an optional secondary header as the layout's
 * second child. Unless the top layout is fixed, a scroll observer rebinds the primary header with
 * stickyOffset on each event and compares the visible positions with stickyIndex to set
 * visibility. clear removes the observer and the views and resets both renderers.
 */
package com.veltavo.luna.presentation.stickyheader

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.common.isTvUiMode
import com.veltavo.luna.R
import com.veltavo.luna.presentation.models.ScrollEvent
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.luna.utils.moveViewTo

class StickyHeaderController(
    private val pageRecycler: RecyclerView,
    private val arguments: BaseTemplate.Arguments
) {
    /**
     * Stays -1 until the first rebuild; onScrolled compares it with adapter positions.
     */
    private var stickyIndex: Int = -1
    /**
     * Passed to every bindView of the primary header; StickyHeaderUpdater.updatePrimaryIndex sets
     * it.
     */
    var stickyOffset: Int = 0
    /** container for the two main stackable elements **/
    var stickyLayout: ViewGroup = arguments.parent.findViewById(R.id.stickyLayout)
    val stickyTopLayout: ViewGroup = arguments.parent.findViewById(R.id.stickyTopLayout)
    private var primaryHeader: ComponentViewHolder? = null
    private var primaryRenderer: ComponentRenderer? = null
    private var secondaryHeader: ComponentViewHolder? = null
    private var secondaryRenderer: ComponentRenderer? = null
    /**
     * When false, hide returns at once and the overlay stays as it is.
     */
    var hideEnabled: Boolean = true
    /**
     * Stored on rebuild and added to the recycler's y to form the show threshold in onScrolled.
     */
    private var topMargin: Int = 0

    /**
     * Use this method to update header content.
     *
     * Arguments:
     * @param stickyIndex sticky components index in the main list
     * @param componentRenderer primary component, always attached at the top of the sticky layout;
     * it is shown and hidden while the page scrolls.
     * @param fixedTopLayout when this flag is set to true no update will be performed on scroll
     */
    fun update(
        stickyIndex: Int,
        componentRenderer: ComponentRenderer,
        topMargin: Int,
        fixedTopLayout: Boolean,
        secondaryRenderer: ComponentRenderer? // secondary means logically lower in the tree
    ) {
        val currentRenderer = this.primaryRenderer
        when {
            // Matching stable hashes mean the same sticky item, so the existing view and scroll
            // observer stay in place. stickyIndex and topMargin are not updated on this path.
            currentRenderer != null && componentRenderer.computeStableHash() == currentRenderer.computeStableHash() -> {
                // the same sticky item - update and rebind it here
                primaryHeader?.let { componentRenderer.bindView(it.itemView, stickyOffset) }
            }
            else -> {
                // clear first removes the old observer and views, so the observer is not
                // registered twice and the new primary header is the only child.
                clear()
                this.stickyIndex = stickyIndex
                this.primaryRenderer = componentRenderer
                this.topMargin = topMargin
                attachPrimaryHeader(componentRenderer, topMargin)
                if (!fixedTopLayout) {
                    registerScrollListener()
                }
            }
        }

        // Runs on both paths; attachSecondaryHeader compares hashes itself, and after a rebuild
        // the stored secondary renderer is null.
        attachSecondaryHeader(secondaryRenderer)
    }

    fun clear() {
        unregisterScrollListener()
        stickyLayout.removeAllViews()
        // Reset so the next update always rebuilds both headers.
        primaryRenderer = null
        secondaryRenderer = null
    }

    /**
     * Shared by both headers: full width, height wrapping content.
     */
    private val layoutParams: ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    private fun attachPrimaryHeader(componentRenderer: ComponentRenderer, top: Int) {
        val newHeader = componentRenderer.createViewHolder(arguments)
        newHeader.bind(componentRenderer)
        newHeader.itemView.layoutParams = layoutParams
        // The top margin is applied as top padding, keeping the view's other paddings.
        newHeader.itemView.let { it.setPadding(it.paddingLeft, top, it.paddingRight, it.paddingBottom) }
        primaryHeader = newHeader
        // The primary header must be child 0, because the secondary logic treats child 1 as the
        // secondary slot.
        stickyLayout.moveViewTo(newHeader.itemView, layoutParams)
        componentRenderer.bindView(primaryHeader!!.itemView, stickyOffset)
    }

    private fun attachSecondaryHeader(secondaryRenderer: ComponentRenderer?) {
        val newHash = secondaryRenderer?.computeStableHash()
        val currentHash = this.secondaryRenderer?.computeStableHash()
        // Equal hashes, including both null, leave the secondary header untouched.
        if (newHash != currentHash) {
            removeSecondaryHeader(secondaryRenderer)
            this.secondaryRenderer = secondaryRenderer
            // A new secondary view is added only when slot 1 is empty, as it is right after clear
            // emptied the layout.
            if (stickyLayout.getChildAt(1) == null) {
                if (secondaryRenderer != null) {
                    val newHeader = secondaryRenderer.createViewHolder(arguments)
                    newHeader.bind(secondaryRenderer)
                    secondaryHeader = newHeader
                    stickyLayout.addView(newHeader.itemView, layoutParams)
                }
            }
        }
    }

    private fun removeSecondaryHeader(secondaryRenderer: ComponentRenderer?) {
        // Child 1 is removed only when the new secondary renderer is null.
        if (stickyLayout.getChildAt(1) != null && secondaryRenderer == null) { // remove the old
            stickyLayout.removeViewAt(1)
        }
    }

    private fun onScrolled(scrolledData: ScrollEvent) {
        // Both positions being -1 gives nothing to compare against, so visibility is left as is.
        if (scrolledData.firstFullyVisiblePosition == -1 && scrolledData.firstVisiblePosition == -1) return
        // When the sticky row itself is first fully visible, its window y decides. For example,
        // with topMargin 100 and recycler y 0, the overlay shows once the row's top is at 100 or
        // less, and hides while it is lower.
        if (scrolledData.firstFullyVisiblePosition == stickyIndex) {
            // first fully visible position is the same as the sticky index
            if ((getHeaderScreenY() <= (topMargin + pageRecycler.y)))
                show()
            else hide()
        } else if (scrolledData.firstVisiblePosition >= stickyIndex) {
            show()
        } else {
            hide()
        }
    }

    fun hide() {
        if (!hideEnabled) return
        stickyLayout.visibility = View.INVISIBLE
    }

    fun show() {
        stickyLayout.visibility = View.VISIBLE
    }

    private fun getHeaderScreenY(): Int {
        // Returns -1 when the row has no view holder; that is below any non-negative threshold, so
        // the header shows.
        val headerView = pageRecycler.findViewHolderForAdapterPosition(stickyIndex)?.itemView ?: return -1
        val location = IntArray(2)
        headerView.getLocationInWindow(location)

        // location holds x then y, so last() is the y in window coordinates.
        return location.last()
    }

    private fun registerScrollListener() {
        // In TV UI mode no observer is attached, so scrolling never changes visibility;
        // unregisterScrollListener skips in the same way.
        if (arguments.context.isTvUiMode) return
        arguments.pageScrollObservable.observe(arguments.lifecycleOwner, scrollObserver)
    }

    /**
     * A single instance, so removeObserver detaches exactly the observer that observe attached.
     */
    private val scrollObserver = Observer<ScrollEvent?> { scrolledData ->
        scrolledData?.let { onScrollCallback(it) }
    }

    private fun onScrollCallback(scrolledData: ScrollEvent) {
        // Rebinds the primary header with the current stickyOffset on every scroll event, before
        // visibility is updated.
        primaryHeader?.let {
            primaryRenderer?.bindView(it.itemView, stickyOffset)
        }
        onScrolled(scrolledData)
    }

    private fun unregisterScrollListener() {
        if (arguments.context.isTvUiMode) return
        arguments.pageScrollObservable.removeObserver(scrollObserver)
    }
}
