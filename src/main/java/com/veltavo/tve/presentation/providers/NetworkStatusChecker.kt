package com.veltavo.tve.presentation.providers

import android.content.Context
import com.veltavo.common.isAndroidTv
import com.veltavo.common.isFireTv

/**
 * Tells whether the app runs on an Android TV or a Fire TV device.
 */
class NetworkStatusChecker(
    private val context: Context,
) {

    /**
     * True on Android TV or Fire TV devices only; connectivity is not checked.
     */
    val isOnline: Boolean
        get() = context.isAndroidTv || context.isFireTv
}
