/*
 * Runs a block once a view has a size: at once if it is already laid out with no pending layout
 * request, otherwise on the first layout change, global layout or window attach that finds a size.
 * That event runs the block and removes all three listeners, and a detach removes them without
 * running it, so the block runs at most once per registration.
 */
package com.veltavo.luna.utils

import android.view.View
import android.view.ViewTreeObserver

class ViewReadyListener(val view: View) : View.OnLayoutChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) = notifyIfMeasured()
        override fun onViewDetachedFromWindow(view: View) = unregisterListeners()
    }

    private var onMeasured: () -> Unit = {}

    private fun registerListeners(onMeasured: () -> Unit) {
        this.onMeasured = onMeasured
        view.addOnLayoutChangeListener(this)
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
        view.addOnAttachStateChangeListener(attachListener)
    }

    private fun unregisterListeners() {
        with(view) {
            removeOnLayoutChangeListener(this@ViewReadyListener)
            removeOnAttachStateChangeListener(attachListener)
            viewTreeObserver.let {
                // Removing from a dead ViewTreeObserver throws IllegalStateException, so a dead
                // one is left alone.
                if (it.isAlive) {
                    it.removeOnGlobalLayoutListener(this@ViewReadyListener)
                }
            }
        }
        // Reset so a late notification cannot run the old block again.
        this.onMeasured = {}
    }

    /**
     * Either dimension counts: a 0 by 120 view gives 0 + 120 > 0, so it is treated as measured.
     */
    private fun hasSize() = view.width + view.height > 0

    /**
     * Uses the existing width/height of the view
     * if it's measured and layed out,
     * otherwise watches for updates and call the block when done.
     */
    fun whenMeasured(onMeasured: () -> Unit) {
        if (hasSize() && view.isLaidOut && !view.isLayoutRequested) {
            onMeasured()
        } else {
            registerListeners(onMeasured)
        }
    }

    override fun onGlobalLayout() = notifyIfMeasured()

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        notifyIfMeasured()
    }

    private fun notifyIfMeasured() {
        if (hasSize()) {
            onMeasured()
            unregisterListeners()
        }
    }
}
