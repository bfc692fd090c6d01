/*
 * Supplies the fixed app build number string as a zero-argument function.
 */
package com.veltavo.tve.data.token

object AppBuildNumber : () -> String {
    override fun invoke() =
        "1713445744"
}
