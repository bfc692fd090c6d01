/*
 * Reports the device brand from Build as a zero-argument function.
 */
package com.veltavo.tve.data.token

import android.os.Build

object DeviceBrand : () -> String {
    override fun invoke(): String =
        Build.BRAND
}
