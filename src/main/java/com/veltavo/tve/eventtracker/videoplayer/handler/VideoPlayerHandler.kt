/*
 * Turns each video player event into a tracking payload built with the current screen info. It
 * then sends that payload to the active event plugin, which tracks it at once when the event asks
 * for that.
 */
package com.veltavo.tve.eventtracker.videoplayer.handler

import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload
import com.veltavo.tve.eventtracker.videoplayer.usecase.VideoPlayerPayloadMapper

/**
 * A payload the mapper can't build is dropped.
 */
class VideoPlayerHandler(
    private val payloadMapper: VideoPlayerPayloadMapper,
    private val eventPluginProvider: EventPluginProvider,
    private val screenInfoUseCase: ScreenInfoUseCase,
) {
    fun handle(payload: VideoPlayerEventPayload) {
        // The screen info use case runs again for every event, so each payload carries the screen
        // info from when the event was handled.
        payloadMapper.createPayload(payload, screenInfoUseCase())?.let {
            eventPluginProvider.getPlugin().trackEvent(it, payload.isImmediately())
        }
    }
}
