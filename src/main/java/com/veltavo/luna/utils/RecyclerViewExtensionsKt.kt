package com.veltavo.luna.utils

import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.adapter.PageComponentAdapter

/**
 * Runs [callback] once the RecyclerView is neither animating nor computing its layout.
 */
internal fun RecyclerView.doWhenAnimationsFinish(callback: () -> Unit) {
    post(object : Runnable {

        override fun run() {
            // Runs at once when idle; otherwise waits for the item animator and reposts this same
            // runnable to check again.
            if (!isAnimating && !isComputingLayout) {
                callback()
            } else {
                // With no item animator the callback never runs.
                itemAnimator?.isRunning {
                    post(this)
                }
            }
        }
    })
}

/**
 * The items of each component already held by the [PageComponentAdapter],
 * or null when this RecyclerView is null or has no such adapter.
 */
val RecyclerView?.pageItems: List<List<CollectionItem>>?
    get() {
        val adapter = this?.adapter as? PageComponentAdapter
        return adapter?.components?.map { it.visibleItems }
    }
