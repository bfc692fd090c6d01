package com.veltavo.manifest

import com.google.android.exoplayer2.source.hls.HlsManifest

/**
 * Thin view over an HLS manifest that gives the tags of its media playlist.
 */
class HlsManifestWrapper(val hlsManifest: HlsManifest) {
    val tags: List<String>
        get() = hlsManifest.mediaPlaylist.tags
}
