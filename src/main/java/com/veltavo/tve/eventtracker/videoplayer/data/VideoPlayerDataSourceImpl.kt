/*
 * Builds a VideoPlayerPayload from a player event's action type and video id. It adds the event's
 * playback, stream and cast types and, when given, the screen name and URI.
 */
package com.veltavo.tve.eventtracker.videoplayer.data

import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload

class VideoPlayerDataSourceImpl : VideoPlayerDataSource {
    override fun toPayload(model: VideoPlayerEventPayload, screenInfo: ScreenInfoModel?): DiscoveryPayload =
        VideoPlayerPayload(model.actionType, model.videoId).apply {
            playbackType = model.playbackType
            streamType = model.streamType
            castType = model.castType
            // The screen info may be null. In that case the screen name and URI are left null in
            // the payload.
            screenName = screenInfo?.screenName
            screenURI = screenInfo?.screenURI
        }
}
