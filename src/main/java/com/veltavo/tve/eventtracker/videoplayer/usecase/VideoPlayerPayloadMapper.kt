/*
 * Defines how a video player event, with optional screen info, is turned into a DiscoveryPayload;
 * implementations may return null.
 */
package com.veltavo.tve.eventtracker.videoplayer.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload

interface VideoPlayerPayloadMapper {
    fun createPayload(
        payload: VideoPlayerEventPayload,
        screenInfoModel: ScreenInfoModel?
    ): DiscoveryPayload?
}
