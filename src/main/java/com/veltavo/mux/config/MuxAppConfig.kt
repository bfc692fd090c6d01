package com.veltavo.mux.config

/**
 * Class with application and video stream configuration sent to Mux.
 */
class MuxAppConfig(
    val appName: String,
    val appVersion: String,
    val deviceId: String,
    val playerName: String,
    val playerVersion: String,
    val pageType: String,
    val experimentName: String,
    val playerInitTime: Long,
    val subPropertyId: String,
    val adConfigVariant: String,
    var siteName: String = "",
    var adStrategy: String = "",
) {
    companion object {
        /**
         * @return stream type defined for Mux
         */
        fun getStreamType(isLive: Boolean): String {
            // Any value other than true maps to "on-demand", so there is no separate value for a
            // live stream replayed after it ends.
            return when {
                isLive -> "live"
                else -> "on-demand"
            }
        }
    }
}
