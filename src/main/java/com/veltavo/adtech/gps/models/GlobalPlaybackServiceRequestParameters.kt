/*
 * Describes the stream request body sent to GPS. The top-level fields nest one object each for the
 * advertiser, the device, the stream provider and the FreeWheel config. Unlike the response
 * models, no field has a default, so every value, nullable ones included, must be passed when
 * building it. Several yes/no settings such as `channelEnabled` are Ints.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * The body of a GPS (Global Playback Service) stream request: site, platform, content and session,
 * the advertiser block, the device and player, and the SSAI beaconing settings.
 */
@Serializable
data class GlobalPlaybackServiceRequestParameters(
    val customerId: String,
    val siteName: String,
    val channelEnabled: Int,
    val platformName: String,
    val videoContentId: String,
    val appBundle: String,
    val playerSession: String,
    val advertiser: Advertiser,
    val device: Device,
    val ssai: StreamProvider,
    val adOps: String?,
    val config: Config,
) {
    /**
     * `deviceId` and `resolvedAdvertisingId` are separate nullable fields.
     * `interactiveAdCapabilities` is non-null, so a list, possibly empty, must always be given.
     */
    @Serializable
    data class Advertiser(
        val deviceId: String?,
        val resolvedAdvertisingId: String?,
        val sessionChanged: Int,
        val trackingBlocked: Int,
        val freewheelVersion: String?,
        val interactiveAdCapabilities: List<String>,
        val oneTrustConsentCookie: String?,
        val oneTrustIabCookie: String?,
        val adIdsSequence: String?,
        val adLivePlaybackLimit: Int?,
        val permutiveSegments: String?,
        val googlePalNonce: String?,
    )

    /**
     * `playerHeight` and `playerWidth` are nullable, so an unknown player size can be passed as
     * null, while `osVersion` and `player` are required.
     */
    @Serializable
    data class Device(
        val advertisementsSupported: Boolean,
        val browserUserAgent: String?,
        val deviceAttributes: String?,
        val playerHeight: Int?,
        val playerWidth: Int?,
        val osVersion: String,
        val player: Player,
    ) {
        /**
         * Name and version of the player; both are required.
         */
        @Serializable
        data class Player(
            val name: String,
            val version: String,
        )
    }

    /**
     * `clientSideBeaconingEnabled` and `nonLiveNcs` are Ints rather than Booleans, and
     * `adSparxSchemaVersion` is a required string.
     */
    @Serializable
    data class StreamProvider(
        val clientSideBeaconingEnabled: Int,
        val videoPlayerSdkId: String?,
        val nonLiveNcs: Int,
        val adSparxSchemaVersion: String,
    )

    /**
     * FreeWheel overrides (primary and secondary); the request sends none.
     */
    @Serializable
    data class Config(
        val primary: String?,
        val secondary: String?,
    )
}
