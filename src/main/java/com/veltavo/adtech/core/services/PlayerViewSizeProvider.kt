package com.veltavo.adtech.core.services

import com.veltavo.adtech.common.Dimensions

/**
 * Gives the current size of the player view.
 */
interface PlayerViewSizeProvider {
    fun getPlayerViewSize(): Dimensions
}
