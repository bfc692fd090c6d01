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
    val baseUrl: String = "https://prism-api.example/",
    val configUrl: String = "https://config-cdn.example/",
    val locationUrl: String = "https://location-api.example/",
    val liveRampUrl: String = "https://tv.rlcdn.com/"
) {
    /**
     * The device id the location is asked for; set when the SDK's services are built.
     */
    var deviceId: String = ""
}
