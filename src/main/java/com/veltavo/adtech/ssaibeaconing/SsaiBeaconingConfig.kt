package com.veltavo.adtech.ssaibeaconing

/**
 * Both flags are required, so callers must choose VOD and LIVE behaviour separately.
 */
data class SsaiBeaconingConfig(
    /**
     * Whether to send ssai ad beacons from client side, for VOD content
     */
    val enableClientSideBeaconingForVod: Boolean,
    /**
     * Whether to send ssai ad beacons from client side, for LIVE content
     */
    val enableClientSideBeaconingForLive: Boolean,
)
