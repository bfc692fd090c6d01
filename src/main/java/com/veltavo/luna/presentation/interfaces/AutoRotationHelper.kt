package com.veltavo.luna.presentation.interfaces

/**
 * Tells whether a page follows the device orientation (portrait/landscape player) on this platform.
 */
interface AutoRotationHelper {
    fun isEnabled(): Boolean
}
