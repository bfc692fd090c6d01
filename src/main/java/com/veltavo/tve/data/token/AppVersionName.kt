/*
 * Supplies the fixed app version name as a zero-argument function.
 */
package com.veltavo.tve.data.token

object AppVersionName : () -> String {
    override fun invoke() =
        "3.53.0"
}
