/*
 * Tracks vertical scrolling of a page RecyclerView and publishes it as LiveData. A listener added
 * on attach sums each dy into a running offset, posts a ScrollEvent with the first visible
 * positions, and posts one-shot edge events at the list's top or bottom. scrollTo only overwrites
 * the stored offset, and setEnabled decides whether the listener does any work.
 */
package com.veltavo.luna.mobile.templateengine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.presentation.models.ScrollEvent
import com.veltavo.luna.presentation.models.UiEvent
import com.veltavo.luna.templateengine.layoutManager.LunaPageRecyclerLayoutManager
import com.veltavo.luna.templateengine.scroll.PageScrollController
import com.veltavo.luna.utils.SingleLiveEvent

class TemplateScrollController : PageScrollController {

    private val edgeEvents = SingleLiveEvent<UiEvent?>()
    private val stateLiveData = MutableLiveData<ScrollEvent>()

    private var scrolling: Boolean = false
    private var enabled: Boolean = true

    private var scrollOffsetY = 0

    override fun getScrollState(): LiveData<UiEvent?> = edgeEvents

    override fun getScrollEvents(): LiveData<ScrollEvent> = stateLiveData

    override fun attach(recyclerView: RecyclerView?) {
        // Removing first stops repeated attach calls from adding the same listener twice, and the
        // current offset is posted so observers start from the stored value.
        detach(recyclerView)
        stateLiveData.value = ScrollEvent(scrollOffsetY)
        recyclerView?.addOnScrollListener(scrollListener)
    }

    override fun detach(recyclerView: RecyclerView?) {
        recyclerView?.removeOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (enabled) {
                // At the top, Loading is sent; Idle is sent only when the list is not at the top
                // but cannot scroll further down.
                if (!recyclerView.canScrollVertically(-1)) {
                    edgeEvents.value = UiEvent.Loading
                } else if (!recyclerView.canScrollVertically(1)) {
                    edgeEvents.value = UiEvent.Idle
                }

                val layoutManager = recyclerView.layoutManager as LunaPageRecyclerLayoutManager
                // Only the first entry is used, and -1 stands for no visible item.
                val firstVisibleChild = layoutManager.findFirstCompletelyVisibleItemPositions(null).getOrNull(0) ?: -1
                val firstAnyVisibleChild = layoutManager.findFirstVisibleItemPositions(null).getOrNull(0) ?: -1

                scrollOffsetY += dy

                // The offset is a sum of deltas, so it can drift. Resetting it when the view
                // reports offset 0, or when the sum goes negative, pins it at 0; for example, a
                // sum of -5 becomes 0.
                if (recyclerView.computeVerticalScrollOffset() == 0 || scrollOffsetY < 0) {
                    scrollOffsetY = 0
                }

                stateLiveData.value = ScrollEvent(scrollOffsetY, firstAnyVisibleChild, firstVisibleChild)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    override fun isEnabled() = scrolling

    override fun getScrollPosition() = scrollOffsetY

    override fun scrollTo(positionY: Int) {
        scrollOffsetY = positionY
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
