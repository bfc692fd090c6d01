/*
 * Supplies ExoPlayer with a Widevine DRM session manager for one PlayerItemDrm configuration, or
 * no provider when DRM is disabled. The license callbacks are resolved lazily from Koin: first an
 * HttpMediaDrmCallback keyed by the license URL, then a LicenseRequestCallback built from the
 * config and that callback, which the session manager uses for key requests. Each call of the
 * returned provider builds a fresh DefaultDrmSessionManager, switched to playback of a stored
 * keyset when one is given.
 */
package com.veltavo.drm

import com.veltavo.di.KoinHolder
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import discovery.koin.core.Koin
import discovery.koin.core.parameter.parametersOf

class DrmSessionProvider(
    private val drmConfig: PlayerItemDrm,
    koinInstance: Koin = KoinHolder.koinApp,
) : DrmMediaProvider {

    /**
     * Resolved only on first access, so when DRM is disabled and no manager is built, neither
     * callback is requested from Koin.
     */
    private val playerCallback by koinInstance.inject<HttpMediaDrmCallback> {
        parametersOf(drmConfig.widevineLicenseUrl)
    }

    private val playerMediaDrmCallback by koinInstance.inject<LicenseRequestCallback> {
        parametersOf(drmConfig, playerCallback)
    }

    override fun getDrmSessionProvider(keysetId: ByteArray?): DrmSessionManagerProvider? =
        if (drmConfig.drmEnabled) {
            // The lambda defers building until ExoPlayer asks for a manager; the captured keysetId
            // is applied to every manager it produces.
            DrmSessionManagerProvider { buildSessionManager(keysetId) }
        } else {
            null
        }

    /**
     * Multi-session mode is on only when isDrmTokenEmpty() returns true, and clear video and audio
     * tracks are also routed through DRM sessions.
     */
    private fun buildSessionManager(keysetId: ByteArray?): DrmSessionManager =
        DefaultDrmSessionManager.Builder()
            .setLoadErrorHandlingPolicy(LoadErrorPolicy())
            .setMultiSession(drmConfig.isDrmTokenEmpty())
            .setUseDrmSessionsForClearContent(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO)
            .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .build(playerMediaDrmCallback)
            .apply {
                // Play back with the given stored keyset
                keysetId?.let { setMode(DefaultDrmSessionManager.MODE_PLAYBACK, it) }
            }
}
