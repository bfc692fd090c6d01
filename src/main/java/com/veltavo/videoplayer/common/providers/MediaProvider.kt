package com.veltavo.videoplayer.common.providers

import com.veltavo.videoplayer.common.contentmodel.MediaItem
import io.reactivex.Single

/**
 * The host's content resolver: turns a playlist item into a playable one, optionally with the
 * SSAI session ("wisteria properties") the ad plugin set up.
 */
interface MediaProvider {
    fun resolve(mediaItem: MediaItem, wisteriaProperties: String?): Single<ProviderResult>
}
