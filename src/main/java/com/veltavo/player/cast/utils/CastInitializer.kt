package com.veltavo.player.cast.utils

import android.content.Context

/**
 * Sets up the Cast framework once and tells whether casting can be used on this device.
 */
interface CastInitializer {
    val isCastEnabled: Boolean

    fun initialize(context: Context)
}
