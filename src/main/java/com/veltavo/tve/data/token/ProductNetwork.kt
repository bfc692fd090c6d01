/*
 * Supplies the fixed product network name as a zero-argument function.
 */
package com.veltavo.tve.data.token

object ProductNetwork : () -> String {
    override fun invoke() =
        "ahc"
}
