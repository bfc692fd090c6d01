/*
 * Uses a one-shot LiveData to report that a horizontal list was scrolled right and cannot scroll
 * further right.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.utils.SingleLiveEvent

class EndOfListScrollListener : RecyclerView.OnScrollListener() {

    private val reachedEnd = SingleLiveEvent<Boolean>()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Requiring dx > 0 ignores leftward scrolls and calls with no horizontal movement.
        if (!recyclerView.canScrollHorizontally(1) && dx > 0) {
            reachedEnd.value = true
        }
    }

    fun getReachedEnd(): LiveData<Boolean> = reachedEnd

    companion object
}
