package com.veltavo.adtech.core.services

import com.veltavo.adtech.common.Dimensions

/**
 * Gives the size of the device's screen.
 */
interface ScreenSizeProvider {
    val size: Dimensions
}
