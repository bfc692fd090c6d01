package com.veltavo.adtech.olof

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.remotelogging.RemoteLoggerConfig
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.olof.Logger
import com.veltavo.olof.SerializableConfigSource

internal object OlofBridge {
    // Remote logging starts only when the config carries the OLOF settings; otherwise null.
    fun initRemoteLogging(
        config: BootstrapConfig,
        adTechVersion: String
    ): RemoteLogger? {
        val olofConfig = config.integrationConfig.stringConfig ?: return null
        return OlofRemoteLogger(
            RemoteLogConfig(config, adTechVersion),
            Logger.create(olofConfig.toOlofConfig(), config.applicationConfig.appContext)
        )
    }
}

/**
 * Wraps the four config key strings as a SerializableConfigSource (endpoint, credentials and the
 * service tag), with a new Instance created on every call; dispatch keeps OLOF's defaults.
 */
internal fun BootstrapConfig.PartnerConfigs.ConfigStrings.toOlofConfig(): SerializableConfigSource {
    return object : SerializableConfigSource {
        override val endpoint: String = this@toOlofConfig.primaryKey
        override val username: String = this@toOlofConfig.secondaryKey
        override val password: String = this@toOlofConfig.tertiaryKey
        override val tags: SerializableConfigSource.TagsConfigSource = Instance(this@toOlofConfig.quaternaryKey)
        override val dispatch: SerializableConfigSource.DispatchConfigSource? = null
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
    override val platform: String = bootstrapConfig.platform.value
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
            bootstrapConfig.gpsBeaconConfig.model,
            bootstrapConfig.gpsBeaconConfig.make,
            bootstrapConfig.gpsBeaconConfig.osVersion
        )
}

/**
 * The OLOF tags of the ad-tech logs: the service named by the config's fourth key, under the same
 * business service.
 */
internal class Instance(service: String) : SerializableConfigSource.TagsConfigSource {
    override val omdBusinessService: String = service
    override val omdService: String = service
    override val customTags: Map<String, String>? = null
}
