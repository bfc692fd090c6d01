/*
 * Declares the mapping from a video player event to a DiscoveryPayload, where the screen info may
 * be null.
 */
package com.veltavo.tve.eventtracker.videoplayer.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload

interface VideoPlayerDataSource {
    fun toPayload(model: VideoPlayerEventPayload, screenInfo: ScreenInfoModel?): DiscoveryPayload
}
