/*
 * Supplies the fixed client identifier string as a zero-argument function.
 */
package com.veltavo.tve.data.token

object ClientId : () -> String {
    override fun invoke() =
        "YOUR_CLIENT_ID"
}
