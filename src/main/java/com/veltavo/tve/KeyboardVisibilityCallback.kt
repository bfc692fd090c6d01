/*
 * Receives soft keyboard open and closed changes.
 */
package com.veltavo.tve

interface KeyboardVisibilityCallback {
    fun onKeyboardVisibilityChanged(isOpen: Boolean)
}
