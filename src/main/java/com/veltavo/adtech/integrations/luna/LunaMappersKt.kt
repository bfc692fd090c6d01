/*
 * Maps Luna configuration types to the bootstrap, GPS, Comscore, Kantar and SSAI models. Internal
 * entry points forward to private builders, and toLunaConfig wraps a whole LunaConfig in
 * LunaConfigImpl, which calls these mappers while it initialises. The enum mappers are when
 * expressions, so adding a Luna constant breaks compilation until it is mapped.
 */
package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.FreewheelConfig as DeviceConfig
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.Device as DeviceMetadataGps
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.Device.DeviceType2
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AppInfo as App
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.PrivacyConfig as Freewheel
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AdConfig.ComScoreConfig as Comscore
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AdConfig.EventsConfig as EventStream
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AdConfig.KantarConfig as Kantar
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AdConfig.NielsenConfig as Nielsen
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AdConfig.OpenMeasurementConfig as OpenMeasurement
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.BeaconingConfig as Ssai
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.adtech.kantar.config.KantarConfig
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig

internal fun Kantar.toKantarConfigImpl() = toKantarConfig()

/**
 * The Market passed in becomes the last ComscoreMetadata argument, and the platform is passed on
 * unchanged.
 */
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

internal fun Kantar.SiteConfig.toKantarSettings() = toKantarSettingsImpl()

internal fun Ssai.toSsaiBeaconingConfig() = toSsaiConfigImpl()

// Creates the BootstrapConfig for a LunaConfig
internal fun LunaConfig.toLunaConfig(): BootstrapConfig = LunaConfigImpl(this)
/**
 * Backs toKantarConfigImpl so callers get a LunaKantarConfigImpl through that single entry point.
 */
private fun Kantar.toKantarConfig() = LunaKantarConfigImpl(this)

/**
 * Each Luna platform maps to the common Platform constant with the same name.
 */
fun LunaAdTechConfig.Platform.toPlatform() = when (this) {
    LunaAdTechConfig.Platform.ALEXA -> Platform.ALEXA
    LunaAdTechConfig.Platform.ANDROID -> Platform.ANDROID
    LunaAdTechConfig.Platform.ANDROIDTV -> Platform.ANDROIDTV
    LunaAdTechConfig.Platform.FIRETV -> Platform.FIRETV
    LunaAdTechConfig.Platform.FIREOS -> Platform.FIREOS
    LunaAdTechConfig.Platform.CHROMECAST -> Platform.CHROMECAST
    LunaAdTechConfig.Platform.DIRECTTV -> Platform.DIRECTTV
    LunaAdTechConfig.Platform.CHARTER -> Platform.CHARTER
}

/**
 * Arguments are positional and must follow the ComscoreMetadata constructor order. Missing
 * appVersion, publisherId or publisherName become empty strings. clientId is parsed to Int and
 * becomes null when absent or not numeric, so "123" gives 123 and "abc" gives null. The remaining
 * fields pass through unchanged.
 */
private fun Comscore.buildComscoreConfig(
    platform: Platform,
    siteId: Market
) = ComscoreMetadata(
    appVersion.orEmpty(),
    clientId?.toIntOrNull(),
    enableValidationMode,
    platform,
    labels,
    projectId,
    publisherId.orEmpty(),
    publisherName.orEmpty(),
    site,
    subSite,
    vSite,
    stationCodeMap,
    siteId
)

/**
 * Form factors map one-to-one by name to the GPS device-type enum.
 */
fun LunaAdTechConfig.DeviceInfo.FormFactor.toGpsDeviceType() = when (this) {
    LunaAdTechConfig.DeviceInfo.FormFactor.ANDROID_PHONE -> DeviceType2.ANDROID_PHONE
    LunaAdTechConfig.DeviceInfo.FormFactor.ANDROID_TABLET -> DeviceType2.ANDROID_TABLET
    LunaAdTechConfig.DeviceInfo.FormFactor.ANDROID_TV -> DeviceType2.ANDROID_TV
    LunaAdTechConfig.DeviceInfo.FormFactor.FIRE_TV -> DeviceType2.FIRE_TV
    LunaAdTechConfig.DeviceInfo.FormFactor.FIRE_OS -> DeviceType2.FIRE_OS
    LunaAdTechConfig.DeviceInfo.FormFactor.DIRECT_TV -> DeviceType2.DIRECT_TV
    LunaAdTechConfig.DeviceInfo.FormFactor.CHARTER -> DeviceType2.CHARTER
}

/**
 * Device fields are copied in constructor order, and only the form factor is converted.
 */
fun LunaAdTechConfig.DeviceInfo.toGpsDevice() = DeviceMetadataGps(
    language,
    manufacturer,
    deviceModel,
    os,
    osVersion,
    type.toGpsDeviceType()
)

private fun Freewheel.toGpsConfig() = DeviceConfig(
    limitDataCollection,
    optoutURL,
    // Freewheel overrides are read but not passed on
    freewheelOverrides.let { null }
)

/**
 * The package, the tracking and CCPA flags, and the context are passed through without changes.
 */
private fun App.toBootstrapCore() = BootstrapConfig.Application(
    pkg,
    limitAdTracking,
    ccpaOptOut,
    context
)

private fun EventStream.toBootstrapSettingsImpl(): BootstrapConfig.PartnerConfigs.EventStream =
    BootstrapConfig.PartnerConfigs.EventStream(
        this.eventListener,
        this.errorListener
    )

/**
 * Missing sandbox and production endpoints become empty strings, while emmEndpoint keeps its
 * nullability.
 */
private fun Nielsen.toBootstrapAdSettingsImpl(): BootstrapConfig.PartnerConfigs.NielsenDCR =
    BootstrapConfig.PartnerConfigs.NielsenDCR(
        this.appId,
        this.debugLogging,
        this.bypassSessionInitialization,
        this.sandboxEndpoint.orEmpty(),
        this.prodEndpoint.orEmpty(),
        this.emmEndpoint
    )

private fun OpenMeasurement.toBootstrapStreamSettingsImpl(): BootstrapConfig.PartnerConfigs.OpenMeasurement =
    BootstrapConfig.PartnerConfigs.OpenMeasurement(
        this.useSandboxEndpoint
    )

/**
 * Arguments are positional and must follow the Site constructor order: name, test name, VOD type,
 * live type, country, market. Every missing value becomes an empty string.
 */
private fun Kantar.SiteConfig.toKantarSettingsImpl() = KantarConfig.Site(
    siteName.orEmpty(),
    siteNameTest.orEmpty(),
    streamTypeVod.orEmpty(),
    streamTypeLive.orEmpty(),
    countryCode.orEmpty(),
    market.orEmpty()
)

/**
 * The VOD suspend flag comes first and the live suspend flag second, matching the
 * SsaiBeaconingConfig parameter order.
 */
private fun Ssai.toSsaiConfigImpl() = SsaiBeaconingConfig(
    suspendVodBeacon,
    suspendLiveBeacon
)
