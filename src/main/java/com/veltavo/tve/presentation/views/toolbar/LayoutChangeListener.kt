/*
 * Wraps View.OnLayoutChangeListener around a lambda that receives the listener itself, so the
 * callback can remove itself from the view.
 */
package com.veltavo.tve.presentation.views.toolbar

import android.view.View

class LayoutChangeListener(
    private val onLayoutChange: (View.OnLayoutChangeListener) -> Unit
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        onLayoutChange.invoke(this)
    }
}
