/*
 * Translates a LunaConfig into the BootstrapConfig view eagerly: every property is computed once
 * at construction, mostly through the extension mappers. Partner settings are built in a nested
 * object that reads both the source config and values already set on the outer object. Repeated
 * reads therefore return the same instances.
 */
package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.AdDebug
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.VideoPlayer
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.adtech.permutive.PermutiveConfig

internal class LunaConfigImpl(config: LunaConfig) : BootstrapConfig {
    override val commonConfig: Market = Market.fromCode(config.siteId)
    override val bundleId: String = config.deviceInfo.userAgent
    override val gpsBeaconConfig = config.deviceInfo.toGpsDevice()
    override val platform: Platform = config.deviceType.toPlatform()
    override val environment: String = config.sdkPrefix
    override val sessionIdSubject = config.advertisingIdSingle
    override val applicationConfig = config.appInfo.toBootstrapConfig()
    override val userAgent: String = config.appName
    /**
     * AdDebug is built even when the debug section is absent; each of its three fields is then
     * null.
     */
    override val gpsMeasurementConfig = AdDebug(
        config.adDebug?.enabled,
        config.adDebug?.adIdsSequence,
        config.adDebug?.adLivePlaybackLimit
    )
    override val contentId: String = config.sdkVersion
    override val ssaiBeaconingConfig = config.playbackFlags.toSsaiBeaconingConfig()
    override val gpsDataConfig = VideoPlayer(
        config.playerInfo.hlsVersion,
        config.playerInfo.playerName,
        config.playerInfo.playerVersion
    )
    override val gpsPlayerConfig = config.privacyConfig.toGpsDeviceConfig()
    /**
     * This value is a fixed literal and is not read from the config.
     */
    override val siteId: String = "1.0.0"
    /**
     * This must stay below commonConfig and platform: properties initialise in declaration order,
     * and comscoreConfig reads both through configImpl, so moving it earlier would pass
     * uninitialised values.
     */
    override val integrationConfig =
        LunaSettingsImpl(
            config,
            this
        )

    /**
     * Each optional partner section maps to a settings object only when present; an absent section
     * gives null for that partner.
     */
    internal class LunaSettingsImpl(config: LunaConfig, configImpl: LunaConfigImpl) :
        BootstrapConfig.PartnerConfigs {
        private val bootstrapSettings = config.adConfig.eventsConfig?.toBootstrapSettings()
        private val adSettings = config.adConfig.nielsenConfig?.toBootstrapAdSettings()
        private val streamSettings = config.adConfig.openMeasurementEnabled?.toBootstrapStreamSettings()
        // Only the presence of the Google IMA section matters: it selects the DisabledConfig
        // marker, and its contents are never read.
        private val bootstrapConfig =
            if (config.adConfig.googleIMAConfig != null) BootstrapConfig.PartnerConfigs.DisabledConfig else null

        // The string config is read but not mapped, so none is provided
        private val bootstrapFormat: BootstrapConfig.PartnerConfigs.ConfigStrings? =
            config.adConfig.mParticleConfig?.let { null }
        // Only the presence of the BraneLio entry matters; its content is not read.
        private val settings = config.adConfig.braneLioConfig?.let {
            BootstrapConfig.PartnerConfigs.BraneLio()
        }
        override val comscoreConfig = config.adConfig.comScoreConfig?.toComscoreConfig(
            configImpl.platform,
            configImpl.commonConfig
        )
        override val kantarConfig = config.adConfig.kantarConfig?.toKantarConfigImpl()

        // The permutive config is read but not mapped, so none is provided
        override val permutiveConfig: PermutiveConfig? = config.adConfig.freeWheelConfig?.let { null }

        // These getters return values fixed at construction and do no mapping on each read.
        override val eventStreamConfig get() = bootstrapSettings
        override val disabledConfig get() = bootstrapConfig
        override val nielsenConfig get() = adSettings

        // No source field feeds this, so it is always null.
        override val emptyConfig: BootstrapConfig.PartnerConfigs.EmptyConfig? =
            null
        override val openMeasurementConfig get() = streamSettings

        override val stringConfig get() = bootstrapFormat
        override val braneLioConfig get() = settings
    }
}
