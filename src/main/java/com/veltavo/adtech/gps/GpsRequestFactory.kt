/*
 * Builds one GPS request from static config, session metadata and per-playback values.
 * Tracking-blocked state is computed once and feeds both the resolved advertising id and the
 * trackingBlocked flag. Boolean settings go through toInt before being placed in the request. The
 * live or VOD choice decides the client-side and server-side beaconing flags. OneTrust, ad-debug,
 * Permutive and nonce fields are nullable and pass through as null when their source is absent.
 */
package com.veltavo.adtech.gps

import com.veltavo.adtech.common.extensions.toInt
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.toNames
import com.veltavo.adtech.gps.helpers.isTrackingBlocked
import com.veltavo.adtech.gps.helpers.resolveAdvertisingId
import com.veltavo.adtech.gps.models.GlobalPlaybackServiceRequestParameters

/**
 * Factory for building GPS request parameters from a GlobalPlaybackRequestConfig.
 */
object GpsRequestFactory {

    /**
     * Builds GlobalPlaybackServiceRequestParameters from all required data sources.
     *
     * @param config Configuration containing static GPS settings
     * @param sessionMetadata Current session metadata
     * @param storedUserSessionId Previously stored user session ID
     * @param isLiveStream Whether the content is live
     * @param playbackId Playback ID of the content
     * @param permutiveSegments Optional Permutive segments
     * @param palNonce Optional Google PAL nonce
     * @return Complete GPS request parameters
     */
    fun buildRequestParameters(
        config: GlobalPlaybackRequestConfig,
        sessionMetadata: SessionMetadata,
        storedUserSessionId: String?,
        isLiveStream: Boolean,
        playbackId: String,
        permutiveSegments: List<Int>?,
        palNonce: String?
    ): GlobalPlaybackServiceRequestParameters {
        // Build GPS parameters
        val isTrackingBlocked = isTrackingBlocked(
            sessionMetadata,
            config.platform,
            config.freewheel.gdpr
        )
        // Live streams read the live switch and everything else reads the VOD switch, so the same
        // config can beacon differently per stream type.
        val clientSideBeaconingEnabled = if (isLiveStream) config.ssaiBeaconingConfig.enableClientSideBeaconingForLive else config.ssaiBeaconingConfig.enableClientSideBeaconingForVod
        // Server-side beaconing is always on for live. For VOD it is the inverse of the client
        // switch, so VOD with client beaconing enabled gives client true and server false, and VOD
        // without it gives client false and server true.
        val serverSideBeaconingEnabled = isLiveStream || !config.ssaiBeaconingConfig.enableClientSideBeaconingForVod

        // sessionChanged compares the current sessionId with the stored one, so a null stored id
        // counts as changed whenever sessionId is set. Permutive segments [12, 40] become "12,40",
        // an empty list becomes "" and null stays null. adDebug fields are null when adDebug is
        // absent, and config is always sent as Config(null, null).
        return GlobalPlaybackServiceRequestParameters(
            customerId = config.productCode,
            siteName = config.siteId.region,
            channelEnabled = config.freewheel.gdpr.toInt(),
            platformName = config.platform.value,
            videoContentId = playbackId,
            appBundle = config.appBundle,
            playerSession = sessionMetadata.sessionId,
            advertiser =
                GlobalPlaybackServiceRequestParameters.Advertiser(
                    deviceId = sessionMetadata.advertisingId,
                    resolvedAdvertisingId =
                        resolveAdvertisingId(
                            sessionMetadata,
                            config.device.type,
                            isTrackingBlocked
                        ),
                    sessionChanged = (sessionMetadata.sessionId != storedUserSessionId).toInt(),
                    trackingBlocked = isTrackingBlocked.toInt(),
                    freewheelVersion = config.freewheel.version,
                    interactiveAdCapabilities = config.interactiveAdCapabilities.toNames(),
                    oneTrustConsentCookie = sessionMetadata.oneTrustMetadata?.consentToken,
                    oneTrustIabCookie = sessionMetadata.oneTrustMetadata?.iabString,
                    adIdsSequence = config.adDebug?.adIdsSequence,
                    adLivePlaybackLimit = config.adDebug?.adLivePlaybackLimit,
                    permutiveSegments = permutiveSegments?.joinToString(","),
                    googlePalNonce = palNonce
                ),
            device =
                GlobalPlaybackServiceRequestParameters.Device(
                    advertisementsSupported = config.device.advertisementsSupported,
                    browserUserAgent = config.device.browserUserAgent,
                    deviceAttributes = config.device.deviceAttributes,
                    playerHeight = config.device.playerHeight,
                    playerWidth = config.device.playerWidth,
                    osVersion = config.device.osVersion,
                    player =
                        GlobalPlaybackServiceRequestParameters.Device.Player(
                            name = config.videoPlayer.playerName,
                            version = config.videoPlayer.playerVersion
                        )
                ),
            ssai =
                GlobalPlaybackServiceRequestParameters.StreamProvider(
                    clientSideBeaconingEnabled = clientSideBeaconingEnabled.toInt(),
                    videoPlayerSdkId = config.videoPlayer.sdkId,
                    nonLiveNcs = serverSideBeaconingEnabled.toInt(),
                    adSparxSchemaVersion = config.adSparxSchemaVersion
                ),
            adOps =
                if (config.adDebug?.enabled == true) {
                    "adops-${config.platform.value}"
                } else {
                    // The == true check treats a missing adDebug the same as a disabled one, so
                    // adOps is set only when debugging is explicitly enabled.
                    null
                },
            config = GlobalPlaybackServiceRequestParameters.Config(null, null)
        )
    }
}
