/*
 * Builds the HTTP license POST for Widevine and wires an optional DRM session provider into
 * ExoPlayer's progressive, DASH and HLS media source factories. Each withDrm extension returns the
 * factory with the provider set, or the same factory unchanged when the provider is null, so
 * callers can chain without branching. The DASH helpers build a MediaItem from the URI and pass it
 * through that chain.
 */
package com.veltavo.drm

import android.net.Uri
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Sends the raw key request bytes as an octet-stream body to the Widevine license URL, with the
 * DRM token in the PreAuthorization header; LicenseRequestCallback executes the resulting request.
 */
internal fun buildLicenseRequest(config: PlayerItemDrm, body: ByteArray): Request =
    Request
        .Builder()
        .header("PreAuthorization", config.drmToken)
        .post(RequestBody.create("application/octet-stream".toMediaTypeOrNull(), body))
        .url(config.widevineLicenseUrl)
        .build()

internal fun ProgressiveMediaSource.Factory.withDrmProgressive(
    sessionProvider: DrmSessionManagerProvider?,
): ProgressiveMediaSource.Factory =
    sessionProvider?.let { setDrmSessionManagerProvider(it) } ?: this

internal fun DashMediaSource.Factory.withDrmDash(
    sessionProvider: DrmSessionManagerProvider?,
): DashMediaSource.Factory =
    sessionProvider?.let { setDrmSessionManagerProvider(it) } ?: this

internal fun HlsMediaSource.Factory.withDrmHls(
    sessionProvider: DrmSessionManagerProvider?,
): HlsMediaSource.Factory =
    sessionProvider?.let { setDrmSessionManagerProvider(it) } ?: this

internal fun DashMediaSource.Factory.createDashSource(
    uri: Uri,
    sessionProvider: DrmSessionManagerProvider?,
): DashMediaSource {
    // Only the URI is set on the MediaItem, so protection here comes solely from the session
    // provider applied below.
    val mediaItem = MediaItem.Builder().setUri(uri).build()
    return withDrmDash(sessionProvider).createMediaSource(mediaItem)
}

internal fun DashMediaSource.Factory.createDashSourceWithItem(
    uri: Uri,
    sessionProvider: DrmSessionManagerProvider?,
): DashMediaSource {
    val mediaItem = MediaItem.Builder()
        .setUri(uri)
        .build()
    return withDrmDash(sessionProvider).createMediaSource(mediaItem)
}
