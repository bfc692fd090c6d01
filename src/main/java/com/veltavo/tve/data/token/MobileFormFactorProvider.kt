/*
 * Reports the app's mobile form factor flag as a zero-argument function.
 */
package com.veltavo.tve.data.token

import com.veltavo.tve.AppFlags

object MobileFormFactorProvider : () -> Boolean {
    override fun invoke(): Boolean = AppFlags.mobileFormFactor
}
