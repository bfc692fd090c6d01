package com.veltavo.adtech.core.remotelogging

import com.veltavo.adtech.common.models.Market

/**
 * What every remote log says about the client that sent it.
 */
interface RemoteLoggerConfig {
    val clientName: String
    val platform: String
    val adTechVersion: String
    val environment: String
    val deviceType: Market
    val deviceInfo: DeviceInfo

    data class DeviceInfo(
        val deviceName: String,
        val deviceManufacturer: String,
        val osVersion: String
    )
}
