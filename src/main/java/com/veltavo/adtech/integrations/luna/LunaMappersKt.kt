package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.DeviceConfig
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.DeviceMetadataGps
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.DeviceMetadataGps.DeviceType2
import com.veltavo.adtech.integrations.luna.LunaConfig.App
import com.veltavo.adtech.integrations.luna.LunaConfig.Freewheel
import com.veltavo.adtech.integrations.luna.LunaConfig.Integrations.Comscore
import com.veltavo.adtech.integrations.luna.LunaConfig.Integrations.EventStream
import com.veltavo.adtech.integrations.luna.LunaConfig.Integrations.Kantar
import com.veltavo.adtech.integrations.luna.LunaConfig.Integrations.Nielsen
import com.veltavo.adtech.integrations.luna.LunaConfig.Integrations.OpenMeasurement
import com.veltavo.adtech.integrations.luna.LunaConfig.Ssai
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.adtech.kantar.config.KantarConfig
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig

internal fun Kantar.toKantarConfigImpl() = toKantarConfig()

internal fun Comscore.toComscoreConfig(platform: Platform, siteId: Market) =
    buildComscoreConfig(
        platform,
        siteId
    )

internal fun Freewheel.toGpsDeviceConfig() = toGpsConfig()

internal fun App.toBootstrapConfig() = toBootstrapCore()

internal fun EventStream.toBootstrapSettings() = toBootstrapSettingsImpl()

internal fun Nielsen.toBootstrapAdSettings() = toBootstrapAdSettingsImpl()

internal fun OpenMeasurement.toBootstrapStreamSettings() = toBootstrapStreamSettingsImpl()

internal fun Kantar.Site.toKantarSettings() = toKantarSettingsImpl()

internal fun Ssai.toSsaiBeaconingConfig() = toSsaiConfigImpl()

// Creates the BootstrapConfig for a LunaConfig
internal fun toLunaConfig(config: LunaConfig): BootstrapConfig = LunaConfigImpl(config)
/**
 * Each call builds a new Kantar config wrapper from the given section.
 */
private fun Kantar.toKantarConfig() = LunaKantarConfigImpl(this)

/**
 * Exhaustive mapping: adding a LunaPlatform value fails compilation until it is mapped here.
 */
fun LunaConfig.LunaPlatform.toPlatform() = when (this) {
    LunaConfig.LunaPlatform.ALEXA -> Platform.ALEXA
    LunaConfig.LunaPlatform.ANDROID -> Platform.ANDROID
    LunaConfig.LunaPlatform.ANDROIDTV -> Platform.ANDROIDTV
    LunaConfig.LunaPlatform.FIRETV -> Platform.FIRETV
    LunaConfig.LunaPlatform.FIREOS -> Platform.FIREOS
    LunaConfig.LunaPlatform.CHROMECAST -> Platform.CHROMECAST
    LunaConfig.LunaPlatform.DIRECTTV -> Platform.DIRECTTV
    LunaConfig.LunaPlatform.CHARTER -> Platform.CHARTER
}

/**
 * Argument order must match the ComscoreMetadata constructor; the market passed in goes last as
 * the site id.
 */
private fun Comscore.buildComscoreConfig(
    platform: Platform,
    siteId: Market
) = ComscoreMetadata(
    appVersion,
    clientNumber,
    enableValidationMode,
    platform,
    playerName,
    projectId,
    publisherId,
    publisherName,
    site,
    subSite,
    vSite,
    stationCodeMap,
    siteId
)

/**
 * Exhaustive mapping of device types; there is no entry for Alexa or Chromecast on this side.
 */
fun LunaConfig.Device.DeviceType.toGpsDeviceType() = when (this) {
    LunaConfig.Device.DeviceType.ANDROID_PHONE -> DeviceType2.ANDROID_PHONE
    LunaConfig.Device.DeviceType.ANDROID_TABLET -> DeviceType2.ANDROID_TABLET
    LunaConfig.Device.DeviceType.ANDROID_TV -> DeviceType2.ANDROID_TV
    LunaConfig.Device.DeviceType.FIRE_TV -> DeviceType2.FIRE_TV
    LunaConfig.Device.DeviceType.FIRE_OS -> DeviceType2.FIRE_OS
    LunaConfig.Device.DeviceType.DIRECT_TV -> DeviceType2.DIRECT_TV
    LunaConfig.Device.DeviceType.CHARTER -> DeviceType2.CHARTER
}

fun LunaConfig.Device.toGpsDevice() = DeviceMetadataGps(
    language,
    make,
    model,
    os,
    osVersion,
    type.toGpsDeviceType()
)

/**
 * The third device config value is always null, whatever overrides are set.
 */
private fun Freewheel.toGpsConfig() = DeviceConfig(
    gdpr,
    nielsenDarId,
    // Freewheel overrides are read but not passed on
    freewheelOverrides.let { null }
)

private fun App.toBootstrapCore() = BootstrapConfig.ApplicationConfig(
    bundle,
    coppaCompliant,
    debug,
    appContext
)

private fun EventStream.toBootstrapSettingsImpl(): BootstrapConfig.PartnerConfigs.EventStreamConfig2 =
    BootstrapConfig.PartnerConfigs.EventStreamConfig2(
        this.playerCallback,
        this.errorCallback
    )

private fun Nielsen.toBootstrapAdSettingsImpl(): BootstrapConfig.PartnerConfigs.NielsenDcrConfig =
    BootstrapConfig.PartnerConfigs.NielsenDcrConfig(
        this.dcrId,
        this.logDebug,
        this.useSandboxEndpoint,
        this.sandboxEndpoint,
        this.productionEndpoint,
        this.emmPingEndpoint
    )

private fun OpenMeasurement.toBootstrapStreamSettingsImpl(): BootstrapConfig.PartnerConfigs.OpenMeasurementConfig =
    BootstrapConfig.PartnerConfigs.OpenMeasurementConfig(
        this.useSandboxEndpoint
    )

/**
 * Values are passed positionally, so the order must follow the SiteConfig constructor.
 */
private fun LunaConfig.Integrations.Kantar.Site.toKantarSettingsImpl() = KantarConfig.SiteConfig(
    siteName,
    siteNameTest,
    streamTypeVod,
    streamTypeLive,
    countryCode,
    market
)

/**
 * Vod comes before live, matching the SsaiBeaconingConfig constructor order.
 */
private fun LunaConfig.Ssai.toSsaiConfigImpl() = SsaiBeaconingConfig(
    clientSideBeaconingForVod,
    clientSideBeaconingForLive
)
