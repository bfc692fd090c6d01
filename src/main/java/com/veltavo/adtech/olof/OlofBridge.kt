package com.veltavo.adtech.olof

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.remotelogging.RemoteLoggerConfig
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.olof.SerializableConfigSource

// No remote logger is created; this always returns null.
fun initRemoteLogging(
    config: BootstrapConfig,
    adTechVersion: String
): RemoteLogger? {
    // The olof config is read but unused, so there is no effect besides the null return.
    config.partnerConfigs?.olofConfig
    return null
}

/**
 * Wraps the four config key strings as a SerializableConfigSource, with a new Instance created on
 * every call.
 */
internal fun BootstrapConfig.PartnerConfigs.ConfigStrings.toOlofConfig(): SerializableConfigSource {
    return object : SerializableConfigSource {
        override val primaryKey: String = this@toOlofConfig.primaryKey
        override val secondaryKey: String = this@toOlofConfig.secondaryKey
        override val tertiaryKey: String = this@toOlofConfig.tertiaryKey
        override val quaternaryKey: String = this@toOlofConfig.quaternaryKey
        override val instance: Instance = Instance()
    }
}

internal class RemoteLogConfig(
    bootstrapConfig: BootstrapConfig,
    devicePlatform: String
) : RemoteLoggerConfig {
    /**
     * The user agent string is reported as the client name.
     */
    override val clientName: String = bootstrapConfig.userAgent
    override val platform: String = bootstrapConfig.gpsDataConfig.platform
    /**
     * The device platform argument is reported as the adTechVersion field.
     */
    override val adTechVersion: String = devicePlatform
    override val environment: String = bootstrapConfig.environment
    /**
     * deviceType takes the common config market value; its code is later split for the log source.
     */
    override val deviceType: Market = bootstrapConfig.commonConfig
    override val deviceInfo: RemoteLoggerConfig.DeviceInfo =
        RemoteLoggerConfig.DeviceInfo(
            bootstrapConfig.gpsBeaconConfig.device.name,
            bootstrapConfig.gpsBeaconConfig.manufacturer,
            bootstrapConfig.gpsBeaconConfig.osVersion
        )
}
