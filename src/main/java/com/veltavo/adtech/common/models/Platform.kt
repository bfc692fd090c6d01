/*
 * Maps each platform to the string value that identifies it and to whether it counts as connected
 * TV; only ANDROIDTV and FIRETV set that flag.
 */
package com.veltavo.adtech.common.models

enum class Platform(
    val value: String,
    val isConnectedTV: Boolean
) {
    ALEXA(value = "alexa", isConnectedTV = false),
    ANDROID(value = "android", isConnectedTV = false),
    ANDROIDTV(value = "androidtv", isConnectedTV = true),
    FIRETV(value = "firetv", isConnectedTV = true),
    FIREOS(value = "firetablet", isConnectedTV = false),
    CHROMECAST(value = "chromecast", isConnectedTV = false),
    DIRECTTV(value = "directv", isConnectedTV = false),
    CHARTER(value = "charter", isConnectedTV = false);
}
