package com.veltavo.sonicclient.headers

import com.veltavo.sonicclient.SonicClient

/**
 * The headers that describe the app and device to sonic.
 */
class RequestHeaders(private val params: SonicClient.Params) {

    /**
     * Headers of the anonymous token request; values that are not set are left out.
     */
    fun tokenHeaders(): Map<String, String> =
        mapOf(
            HEADER_DEVICE_INFO to "${params.appName}/${params.appVersionName} (${params.osName}; ${params.deviceId})",
            HEADER_CLIENT_ID to params.clientId,
            HEADER_BRAND to params.brandId,
            HEADER_TERRITORY_HINT to params.homeTerritoryHint
        ).filterValues { it.isNotBlank() }

    companion object {
        const val HEADER_DEVICE_INFO = "x-device-info"
        const val HEADER_CLIENT_ID = "x-client-id"
        const val HEADER_BRAND = "x-brand"
        const val HEADER_TERRITORY_HINT = "x-territory-hint"
    }
}
