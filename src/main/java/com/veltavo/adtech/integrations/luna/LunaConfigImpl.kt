package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.AdDebug
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.VideoPlayer
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.adtech.permutive.PermutiveConfig

/**
 * All values are computed once at construction from the given LunaConfig; later changes to it are
 * not seen.
 */
internal class LunaConfigImpl(config: LunaConfig) : BootstrapConfig {
    /**
     * Market is resolved from the site id, and Comscore later receives this same market.
     */
    override val commonConfig: Market = Market.all(config.siteId)
    override val bundleId: String = config.device.userAgent
    override val gpsBeaconConfig = config.device.toGpsDevice()
    override val platform: Platform = config.platform.toPlatform()
    override val environment: String = config.siteKey
    override val sessionIdSubject = config.sessionIdSubject
    override val applicationConfig = config.app.toBootstrapConfig()
    override val userAgent: String = config.accountId
    /**
     * Each debug value is null when adDebug is absent.
     */
    override val gpsMeasurementConfig = AdDebug(
        config.adDebug?.enabled,
        config.adDebug?.adIdsSequence,
        config.adDebug?.adLivePlaybackLimit
    )
    override val contentId: String = config.sessionKey
    override val ssaiBeaconingConfig = config.ssai.toSsaiBeaconingConfig()
    override val gpsDataConfig = VideoPlayer(
        config.videoPlayer.hlsVersion,
        config.videoPlayer.playerName,
        config.videoPlayer.playerVersion
    )
    override val gpsPlayerConfig = config.freewheel.toGpsDeviceConfig()
    /**
     * This is a fixed string, not taken from the config.
     */
    override val siteId: String = "1.0.0"
    /**
     * Passes this instance so partner configs can read platform and market, which must be set
     * before this line runs.
     */
    override val integrationConfig =
        LunaSettingsImpl(
            config,
            this
        )

    /**
     * Each partner config is null when the integrations section or that partner's entry is absent.
     */
    internal class LunaSettingsImpl(config: LunaConfig, configImpl: LunaConfigImpl) :
        BootstrapConfig.PartnerConfigs {
        private val bootstrapSettings = config.integrations?.eventStream?.toBootstrapSettings()
        private val adSettings = config.integrations?.nielsen?.toBootstrapAdSettings()
        private val streamSettings = config.integrations?.openMeasurement?.toBootstrapStreamSettings()
        // Any non-null disabled value yields the disabled marker; its actual value is not checked.
        private val bootstrapConfig =
            if (config.integrations?.disabled != null) BootstrapConfig.PartnerConfigs.DisabledConfig else null

        // The string config is read but not mapped, so none is provided
        private val bootstrapFormat: BootstrapConfig.PartnerConfigs.ConfigStrings? =
            config.integrations?.stringConfig?.let { null }
        // Only the presence of the BraneLio entry matters; its content is not read.
        private val settings = config.integrations?.braneLio?.let {
            BootstrapConfig.PartnerConfigs.BraneLioConfig()
        }
        // Relies on platform and commonConfig already being initialised in the outer instance.
        private val comscoreConfig = config.integrations?.comscore?.toComscoreConfig(
            configImpl.platform,
            configImpl.commonConfig
        )
        private val kantarConfig = config.integrations?.kantar?.toKantarConfigImpl()

        // The permutive config is read but not mapped, so none is provided
        private val permutiveConfig: PermutiveConfig? = config.integrations?.permutive?.let { null }

        override fun getEventStreamConfig() = bootstrapSettings
        override fun getDisabledConfig() = bootstrapConfig
        override fun getNielsenConfig() = adSettings
        override fun getComscoreConfig() = comscoreConfig

        // No empty config is ever provided.
        override fun getEmptyConfig(): BootstrapConfig.PartnerConfigs.EmptyConfig? =
            null
        override fun getOpenMeasurementConfig() = streamSettings
        override fun getPermutiveConfig(): PermutiveConfig? = permutiveConfig

        override fun getKantarConfig() = kantarConfig
        override fun getStringConfig() = bootstrapFormat
        override fun getBraneLioConfig() = settings
    }
}
