/*
 * Builds the SDK configuration for one site from the context, device build values and the remote
 * features read through ConfigStore. LunaConfigImpl computes most values once, when it is
 * constructed. The ad config is built lazily on its first read. The provider passes itself into
 * LunaConfigImpl so that the event and error forwarders in the ad config can reach the injected
 * event tracker.
 */
package com.veltavo.tve.adtech

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig
import com.veltavo.common.deviceType
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.extensions.stripSpecialChars
import io.reactivex.Observer
import java.util.Locale
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Provides the [LunaAdTechConfig] instance for the SDK.
 */
class LunaAdTechProvider(
    context: Context,
    getConfigUseCase: ConfigStore,
    siteId: String
) : KoinComponent {

    /**
     * Koin resolves this on first read, and the only read is inside the lazy ad config.
     */
    val eventTracker: DiscoveryEventTracker by inject()

    /**
     * This passes this before construction finishes. That works only because LunaConfigImpl reads
     * provider.eventTracker inside adConfigLazy and not during its own construction.
     */
    val lunaConfig: LunaAdTechConfig =
        LunaConfigImpl(context, getConfigUseCase, siteId, this)

    class LunaConfigImpl(
        context: Context,
        private val configStore: ConfigStore,
        override val siteId: String,
        provider: LunaAdTechProvider
    ) : LunaAdTechConfig {
        // This is ANDROIDTV, FIRETV or ANDROID, with no tablet case, unlike deviceInfo.type.
        override val deviceType: LunaAdTechConfig.Platform = deviceTypeFromName(context.deviceType)

        override val sdkPrefix: String = "ahc"
        // The display label comes from the package manager and is read once at construction.
        override val appName: String = context.applicationInfo
            .loadLabel(context.packageManager).toString()
        override val sdkVersion: String = "3.53.0"
        override val appInfo: LunaAdTechConfig.AppInfo = LunaAdTechConfig.AppInfo(
            pkg = "com.veltavo.ahcgo",
            limitAdTracking = false,
            ccpaOptOut = false,
            context = context
        )

        // These values are captured once, at construction. A missing manufacturer or model becomes
        // an empty string, and the model has special characters stripped. Here type can be
        // ANDROID_TABLET, which the platform value never is.
        override val deviceInfo: LunaAdTechConfig.DeviceInfo = LunaAdTechConfig.DeviceInfo(
            language = Locale.getDefault().language,
            manufacturer = Build.MANUFACTURER ?: "",
            deviceModel = Build.MODEL?.stripSpecialChars() ?: "",
            os = "Android",
            osVersion = Build.VERSION.SDK_INT.toString(),
            type = deviceTypeOf(context),
            userAgent = WebSettings.getDefaultUserAgent(context)
        )

        // Each flag is false when the features, suspendServerBeaconing or that particular field is
        // missing.
        override val playbackFlags: LunaAdTechConfig.BeaconingConfig = LunaAdTechConfig.BeaconingConfig(
            suspendVodBeacon = configStore.getFeatures()?.suspendServerBeaconing?.vod ?: false,
            suspendLiveBeacon = configStore.getFeatures()?.suspendServerBeaconing?.live ?: false
        )

        override val playerInfo: LunaAdTechConfig.PlayerInfo = LunaAdTechConfig.PlayerInfo(
            7,
            playerName = "Discovery Player Android googlePlay",
            playerVersion = "5.28.0"
        )

        // optoutURL is empty when the features, freewheel or nielsenDarId is missing.
        override val privacyConfig: LunaAdTechConfig.PrivacyConfig = LunaAdTechConfig.PrivacyConfig(
            limitDataCollection = false,
            optoutURL = configStore.getFeatures()?.freewheel?.nielsenDarId ?: ""
        )

        // No advertising ID stream is supplied.
        override val advertisingIdSingle: Observer<String>? = null
        // Each optional section reads getFeatures again and is null when its feature is missing.
        // The comScore labels are "ahc" plus the platform plus the version string. Kantar uses the
        // platform's string form for deviceType and builds appName and playerName from it.
        private val adConfigLazy = lazy {
            LunaAdTechConfig.AdConfig(
                comScoreConfig = configStore.getFeatures()?.comScore?.let {
                    LunaAdTechConfig.AdConfig.ComScoreConfig(
                        appVersion = it.appVersion,
                        clientId = it.clientNumber,
                        enableValidationMode = it.enableValidationMode,
                        labels = "ahc${deviceTypeFromName(context.deviceType)}5.28.0",
                        projectId = it.projectId,
                        publisherId = it.publisherId,
                        publisherName = it.publisherName,
                        site = it.site,
                        subSite = it.subSite,
                        vSite = it.vSite,
                        stationCodeMap = it.stationCodeMap
                    )
                },
                kantarConfig = configStore.getFeatures()?.kantar?.site?.let { site ->
                    val deviceName = deviceTypeFromName(context.deviceType).toString()
                    // Kantar is set only when the kantar feature has a site, and its fields are
                    // copied in order into SiteConfig.
                    LunaAdTechConfig.AdConfig.KantarConfig(
                        site = site.run {
                            LunaAdTechConfig.AdConfig.KantarConfig.SiteConfig(
                                siteName,
                                siteNameTest,
                                streamTypeVod,
                                streamTypeLive,
                                countryCode,
                                market
                            )
                        },
                        deviceType = deviceName,
                        appName = "ahc${deviceName}",
                        playerName = "ahcPlay_${deviceName}",
                        playerVersion = "5.28.0"
                    )
                },
                nielsenConfig = buildNielsenConfig(),
                eventsConfig = LunaAdTechConfig.AdConfig.EventsConfig(
                    eventListener = PlayerEventForwarder(provider.eventTracker),
                    errorListener = ErrorEventForwarder(provider.eventTracker)
                ),
                openMeasurementEnabled = configStore.getFeatures()?.openMeasurement?.let {
                    // Any openMeasurement entry gives a config built with false, whatever the
                    // entry holds.
                    LunaAdTechConfig.AdConfig.OpenMeasurementConfig(false)
                },
                googleIMAConfig = configStore.getFeatures()?.googlePal?.let {
                    // Only the presence of googlePal decides whether this object is set.
                    LunaAdTechConfig.AdConfig.GooglePalConfig
                },
                braneLioConfig = configStore.getFeatures()?.branelio?.let {
                    // Only the presence of branelio decides whether the config object is set.
                    LunaAdTechConfig.AdConfig.BranelioConfig
                },
                freeWheelConfig = null,
                mParticleConfig = null
            )
        }

        // Consent handling is switched off and no provider is given.
        override val consentConfig: LunaAdTechConfig.ConsentConfig = LunaAdTechConfig.ConsentConfig(
            enableConsent = false,
            consentProvider = null,
            null
        )

        // The first read builds the AdConfig and resolves the event tracker, and later reads
        // return that same instance.
        override val adConfig: LunaAdTechConfig.AdConfig by adConfigLazy

        // This returns null unless the features have a nielsen entry with a non-null dcr. The
        // endpoints are copied as they are, and debug logging and the session-initialization
        // bypass are off.
        fun buildNielsenConfig(): LunaAdTechConfig.AdConfig.NielsenConfig? {
            val nielsen = configStore.getFeatures()?.nielsen
            return if (nielsen?.dcr != null) {
                configStore.getFeatures()?.nielsen?.run {
                    LunaAdTechConfig.AdConfig.NielsenConfig(
                        appId = dcr ?: "",
                        debugLogging = false,
                        bypassSessionInitialization = false,
                        sandboxEndpoint = sandboxEndpoint,
                        prodEndpoint = productionEndpoint,
                        emmEndpoint = emmPingEndpoint,
                    )
                }
            } else {
                null
            }
        }

    }
}
