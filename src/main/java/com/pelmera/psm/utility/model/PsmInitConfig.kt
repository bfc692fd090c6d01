package com.pelmera.psm.utility.model

/**
 * The settings PrismSdk.init is given. The four URLs are where the SDK's servers are reached: events
 * and InBrain (baseUrl), the remote config CDN, the location API and LiveRamp.
 */
data class PsmInitConfig(
    val brand: String,
    val subBrand: String,
    val productName: String,
    val environment: PsmEnvironment,
    val privacyMode: PsmPrivacyMode,
    val appId: String?,
    val brandMetadata: Map<String, String>,
    val baseUrl: String = DEFAULT_BASE_URL,
    val configUrl: String = DEFAULT_CONFIG_URL,
    val locationUrl: String = DEFAULT_LOCATION_URL,
    val liveRampUrl: String = DEFAULT_LIVE_RAMP_URL
) {
    companion object {
        const val DEFAULT_BASE_URL = "https://prism-api.example/"
        const val DEFAULT_CONFIG_URL = "https://config-cdn.example/"
        const val DEFAULT_LOCATION_URL = "https://location-api.example/"
        const val DEFAULT_LIVE_RAMP_URL = "https://tv.rlcdn.com/"
    }

    /**
     * The device id the location is asked for; set when the SDK's services are built.
     */
    var deviceId: String = ""
}
