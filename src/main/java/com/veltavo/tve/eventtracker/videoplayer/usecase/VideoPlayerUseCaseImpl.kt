/*
 * Builds the tracking payload for a video player event by handing it, together with the screen
 * info, to the data source.
 */
package com.veltavo.tve.eventtracker.videoplayer.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.videoplayer.data.VideoPlayerDataSource
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload

class VideoPlayerUseCaseImpl(private val dataSource: VideoPlayerDataSource) : VideoPlayerPayloadMapper {
    /**
     * A null screen info is passed through to toPayload unchanged.
     */
    override fun createPayload(payload: VideoPlayerEventPayload, screenInfoModel: ScreenInfoModel?): DiscoveryPayload =
        dataSource.toPayload(payload, screenInfoModel)
}
