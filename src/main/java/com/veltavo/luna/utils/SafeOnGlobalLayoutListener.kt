/*
 * attachTo stores the view and registers this object on both the view's tree observer and the
 * lifecycle. detach undoes all three, whichever of onGlobalLayout or onDestroy triggers it first.
 */
package com.veltavo.luna.utils

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Global-layout listener that runs [onLayoutChanges] on each layout pass and removes itself once
 * [canStopListening] says so, or when [lifecycle] is destroyed.
 */
class SafeOnGlobalLayoutListener(
    private val lifecycle: Lifecycle,
    private val onLayoutChanges: () -> Unit,
    private val canStopListening: () -> Boolean
) : ViewTreeObserver.OnGlobalLayoutListener, DefaultLifecycleObserver {

    private var view: View? = null

    fun attachTo(view: View) {
        this.view = view
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
        lifecycle.addObserver(this)
    }

    override fun onGlobalLayout() {
        // The callback runs before the stop check, so it also runs for the layout pass that ends
        // listening.
        onLayoutChanges()
        if (canStopListening()) detach()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        detach()
    }

    private fun detach() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        // Clearing the view means this listener no longer holds it, and a later detach finds no
        // view to remove from.
        view = null
        lifecycle.removeObserver(this)
    }
}
