/*
 * Reports the device manufacturer from Build as a zero-argument function.
 */
package com.veltavo.tve.data.token

import android.os.Build

object DeviceManufacturer : () -> String {
    override fun invoke(): String =
        Build.MANUFACTURER
}
