/*
 * Infers whether the soft keyboard is open from how much window height is hidden below a view, and
 * reports changes through a global-layout listener that callers add and remove.
 */
package com.veltavo.tve

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

object KeyboardVisibilityDetector {

    /**
     * Root height minus visible frame height minus the view's top on screen gives the keyboard
     * height; more than 15% of the root height counts as open. For example, root 2000, visible
     * 1100 and top 100 give 800, which is over 300, so the keyboard is open.
     */
    fun isKeyboardVisible(view: View): Boolean {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val screenHeight = view.rootView.height
        val keypadHeight = screenHeight - rect.height() - location[1]
        return keypadHeight > (screenHeight * 0.15)
    }

    fun addKeyboardListener(
        view: View,
        listener: KeyboardVisibilityCallback
    ): ViewTreeObserver.OnGlobalLayoutListener {
        val globalLayoutListener = KeyboardLayoutListener(view, listener)
        view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        return globalLayoutListener
    }

    fun removeKeyboardListener(
        view: View?,
        globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener?
    ) {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    private class KeyboardLayoutListener(
        private val view: View,
        private val listener: KeyboardVisibilityCallback
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Starts false, so a closed keyboard at the first layout reports nothing; only changes
         * reach the callback.
         */
        private var wasKeyboardOpen: Boolean = false
        override fun onGlobalLayout() {
            val isKeyboardOpen = isKeyboardVisible(view)
            if (isKeyboardOpen == wasKeyboardOpen) {
                return
            }
            wasKeyboardOpen = isKeyboardOpen
            listener.onKeyboardVisibilityChanged(isKeyboardOpen)
        }
    }
}
