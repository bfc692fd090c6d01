/*
 * Reports the running device's SDK level as a zero-argument function.
 */
package com.veltavo.tve.data.token

import android.os.Build

object DefaultBuildVersion : () -> Int {
    override fun invoke() = Build.VERSION.SDK_INT
}
