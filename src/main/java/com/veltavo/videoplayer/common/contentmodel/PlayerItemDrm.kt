/*
 * Holds the DRM settings of a player item, keyed by provider name, and can be serialized. The
 * secondary constructor builds the provider map from one clearkey and one widevine license URL,
 * each given an empty certificate URL.
 */
package com.veltavo.videoplayer.common.contentmodel

import java.io.Serializable

data class PlayerItemDrm(
    val drmToken: String = "",
    val drmEnabled: Boolean = false,
    val drmProviders: Map<String, DrmProvider> = emptyMap(),
    val keysetId: ByteArray? = null
) : Serializable {

    @Suppress("unused")
    constructor(
        drmToken: String = "",
        drmEnabled: Boolean = false,
        clearkeyLicenseUrl: String = "",
        widevineLicenseUrl: String = "",
        keysetId: ByteArray? = null
    ) : this(
        drmToken = drmToken,
        drmEnabled = drmEnabled,
        drmProviders = mapOf(
            "clearkey" to DrmProvider(certificateUrl = "", licenseUrl = clearkeyLicenseUrl),
            "widevine" to DrmProvider(certificateUrl = "", licenseUrl = widevineLicenseUrl)
        ),
        keysetId = keysetId
    )

    /**
     * @return `true` if [drmToken] is empty
     * `false` otherwise
     */
    fun isDrmTokenEmpty() = drmToken.isEmpty()

    /**
     * Looks up the "widevine" entry in drmProviders and falls back to an empty string when that
     * entry is missing.
     */
    val widevineLicenseUrl: String
        get() = drmProviders["widevine"]?.licenseUrl ?: ""

    companion object {
        const val CLEARKEY = "clearkey"
        const val WIDEVINE = "widevine"
    }

    data class DrmProvider(
        val certificateUrl: String,
        val licenseUrl: String
    )
}
