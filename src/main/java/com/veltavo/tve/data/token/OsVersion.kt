/*
 * Reports the Android release version string as a zero-argument function.
 */
package com.veltavo.tve.data.token

import android.os.Build

object OsVersion : () -> String {
    override fun invoke(): String =
        Build.VERSION.RELEASE
}
