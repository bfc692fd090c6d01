package com.veltavo.drm

import com.google.android.exoplayer2.drm.DrmSessionManagerProvider

/**
 * Gives the DRM session manager provider for one item, or null when the item plays without DRM.
 */
interface DrmMediaProvider {
    fun getDrmSessionProvider(keysetId: ByteArray?): DrmSessionManagerProvider?
}
