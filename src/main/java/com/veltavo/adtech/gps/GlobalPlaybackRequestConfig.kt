/*
 * Holds the settings a playback request is built from: platform, market, product code and app
 * bundle, with nested device, video player, FreeWheel, SSAI beaconing, interactive ad vendor and
 * optional debug settings, as immutable values the caller builds once.
 */
package com.veltavo.adtech.gps

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.AdVendor
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig

data class GlobalPlaybackRequestConfig(
    val platform: Platform,

    val siteId: Market,

    val productCode: String,

    /** app bundle name */
    val appBundle: String,

    val device: Device,

    val videoPlayer: VideoPlayer,

    /** Schema version parameter for the AdSparx API. */
    val adSparxSchemaVersion: String,

    val freewheel: FreewheelConfig,

    val ssaiBeaconingConfig: SsaiBeaconingConfig,
    val interactiveAdCapabilities: List<AdVendor>,

    val adDebug: AdDebug?
) {

    /**
     * Only version may be omitted; nielsenDarId and freewheelOverrides accept null but must still
     * be passed.
     */
    data class FreewheelConfig(
        val gdpr: Boolean,

        val nielsenDarId: String?,

        val freewheelOverrides: FreewheelOverrides?,

        /** FreeWheel SDK version sent with the advertiser block. */
        val version: String? = null,
    ) {
        /** Accessors are not implemented and always throw. */
        class FreewheelOverrides {
            val primary: String get() = throw NullPointerException()
            val secondary: String get() = throw NullPointerException()

            override fun hashCode(): Int = throw NullPointerException()
        }
    }

    /**
     * hlsVersion has no default, so null must be passed when it is absent.
     */
    data class VideoPlayer(
        val hlsVersion: Int?,

        val playerName: String,
        val playerVersion: String,

        val sdkId: String? = null,
    )

    /**
     * Only the first six properties are required; ads default to supported and the other optional
     * fields default to null.
     */
    data class Device(
        val language: String,
        val make: String,

        val model: String,

        val os: String,

        val osVersion: String,

        val type: DeviceType2,

        val advertisementsSupported: Boolean = true,
        val browserUserAgent: String? = null,
        val deviceAttributes: String? = null,
        val playerHeight: Int? = null,
        val playerWidth: Int? = null,
    ) {
        /**
         * Codes differ from constant names, e.g. FIRE_OS carries "firetablet", so read code for
         * the string form.
         */
        enum class DeviceType2(val code: String) {
            ANDROID_PHONE("android/phone"),
            ANDROID_TABLET("android/tablet"),
            ANDROID_TV("androidtv"),
            FIRE_TV("firetv"),
            FIRE_OS("firetablet"),
            DIRECT_TV("directv"),
            CHARTER("charter"),
            UNKNOWN("unknown");
        }
    }

    /**
     * Every field is nullable with no default, so each must be passed even when unset.
     */
    data class AdDebug(
        val enabled: Boolean?,
        val adIdsSequence: String?,
        val adLivePlaybackLimit: Int?
    )
}
