package com.veltavo.adtech.integrations.luna

import android.content.Context
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig
import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.callbacks.PlayerCallback
import io.reactivex.Observer

/**
 * The ad-tech settings the host app hands to a Luna session: site, app, device, player, beaconing,
 * privacy and consent, and the config of each measurement partner (null when that partner is off).
 */
interface LunaAdTechConfig {
    val siteId: String
    val deviceType: Platform
    val sdkPrefix: String
    val appName: String
    val sdkVersion: String
    val appInfo: AppInfo
    val deviceInfo: DeviceInfo
    val playbackFlags: BeaconingConfig
    val playerInfo: PlayerInfo
    val privacyConfig: PrivacyConfig
    val advertisingIdSingle: Observer<String>?
    val consentConfig: ConsentConfig
    val adConfig: AdConfig

    /** Ad-server debug settings (ad ids to play, live playback limit); none unless the host sets them. */
    val adDebug: GlobalPlaybackRequestConfig.AdDebug? get() = null

    enum class Platform { ALEXA, ANDROID, ANDROIDTV, FIRETV, FIREOS, CHROMECAST, DIRECTTV, CHARTER }

    data class AppInfo(
        val pkg: String,
        val limitAdTracking: Boolean,
        val ccpaOptOut: Boolean,
        val context: Context,
    )

    data class DeviceInfo(
        val language: String,
        val manufacturer: String,
        val deviceModel: String,
        val os: String,
        val osVersion: String,
        val type: FormFactor,
        val userAgent: String,
    ) {
        enum class FormFactor { ANDROID_PHONE, ANDROID_TABLET, ANDROID_TV, FIRE_TV, FIRE_OS, DIRECT_TV, CHARTER }
    }

    /** Whether server-side beaconing is suspended for VOD and for live streams. */
    data class BeaconingConfig(
        val suspendVodBeacon: Boolean,
        val suspendLiveBeacon: Boolean,
    )

    data class PlayerInfo(
        val hlsVersion: Int,
        val playerName: String,
        val playerVersion: String,
    )

    /** FreeWheel's privacy settings: GDPR applies (limit data collection) and the Nielsen DAR id. */
    data class PrivacyConfig(
        val limitDataCollection: Boolean,
        val optoutURL: String,
        val freewheelOverrides: Any? = null,
    )

    data class ConsentConfig(
        val enableConsent: Boolean,
        val consentProvider: Any?,
        val consentString: String?,
    )

    data class AdConfig(
        val comScoreConfig: ComScoreConfig?,
        val kantarConfig: KantarConfig?,
        val nielsenConfig: NielsenConfig?,
        val eventsConfig: EventsConfig?,
        val openMeasurementEnabled: OpenMeasurementConfig?,
        val googleIMAConfig: GooglePalConfig?,
        val braneLioConfig: BranelioConfig?,
        val freeWheelConfig: Any?,
        val mParticleConfig: Any?,
    ) {
        data class ComScoreConfig(
            val appVersion: String?,
            val clientId: String?,
            val enableValidationMode: Boolean,
            val labels: String,
            val projectId: String?,
            val publisherId: String?,
            val publisherName: String?,
            val site: String?,
            val subSite: String?,
            val vSite: String?,
            val stationCodeMap: Map<String, String>?,
        )

        data class KantarConfig(
            val site: SiteConfig,
            val deviceType: String,
            val appName: String,
            val playerName: String,
            val playerVersion: String,
        ) {
            data class SiteConfig(
                val siteName: String?,
                val siteNameTest: String?,
                val streamTypeVod: String?,
                val streamTypeLive: String?,
                val countryCode: String?,
                val market: String?,
            )
        }

        data class NielsenConfig(
            val appId: String,
            val debugLogging: Boolean,
            val bypassSessionInitialization: Boolean,
            val sandboxEndpoint: String?,
            val prodEndpoint: String?,
            val emmEndpoint: String?,
        )

        /** The host app's analytics callbacks that EventStream reports to. */
        data class EventsConfig(
            val eventListener: PlayerCallback,
            val errorListener: ErrorCallback,
        )

        data class OpenMeasurementConfig(val useSandboxEndpoint: Boolean)

        /** Google PAL is on when this is set; it carries no settings. */
        object GooglePalConfig

        /** BrightLine interactive ads are on when this is set; it carries no settings. */
        object BranelioConfig
    }
}
