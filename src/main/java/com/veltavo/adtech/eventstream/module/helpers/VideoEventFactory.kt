/*
 * Wraps stream identifiers and an action into player events. The two builders differ only in where
 * the playback id comes from.
 */
package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.modules.events.StreamRequestEvent
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent
import com.veltavo.adtech.eventstream.module.EventStreamModule

internal class VideoEventFactory {

    fun createVideoEvent(action: VideoPlayerEvent.VideoPlayerAction, event: StreamSession) =
        EventStreamModule.ModuleEvent.PlayerEvent(
            action = action,
            videoId = event.videoId,
            playbackId = event.sessionId
        )

    /**
     * Here the request's assetId becomes playbackId, whereas createVideoEvent takes sessionId from
     * the session.
     */
    fun createVideoEventFromSession(action: VideoPlayerEvent.VideoPlayerAction, event: StreamRequestEvent) =
        EventStreamModule.ModuleEvent.PlayerEvent(
            action = action,
            videoId = event.videoId,
            playbackId = event.assetId
        )
}
