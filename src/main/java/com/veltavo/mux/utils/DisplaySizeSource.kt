package com.veltavo.mux.utils

/**
 * Size of the device's display in pixels.
 */
interface DisplaySizeSource {
    val width: Int
    val height: Int
}
