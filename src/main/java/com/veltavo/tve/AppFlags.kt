package com.veltavo.tve

/**
 * Build flags of this app: the mobile (phone/tablet) Google Play build of a single-network app.
 */
object AppFlags {
    val amazonOS: Boolean = false
    val mobileFormFactor: Boolean = true
    val isTouchMode: Boolean = true
    val isSingleNetwork: Boolean = true
}
