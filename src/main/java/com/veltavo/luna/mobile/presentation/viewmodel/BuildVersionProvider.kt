package com.veltavo.luna.mobile.presentation.viewmodel

import android.os.Build

/**
 * The device's API level.
 */
object BuildVersionProvider {
    fun sdkInt(): Int = Build.VERSION.SDK_INT
}
