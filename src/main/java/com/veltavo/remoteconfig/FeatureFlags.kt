package com.veltavo.remoteconfig

/**
 * The remote kill switches of the player's device-specific fixes; true means the fix is on for
 * this device.
 */
internal data class FeatureFlags(
    val cpe3049Fix: Boolean,
    val cpe3470Fix: Boolean,
    val cpe3742Fix: Boolean,
    val cpe3744Fix: Boolean,
    val genericCodecFix: Boolean
)
