/*
 * Holds the data of one video player event, implementing EventData so it can be tracked; only
 * videoId, actionType and castType must be passed.
 */
package com.veltavo.tve.eventtracker.videoplayer.model

import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.tve.eventtracker.common.model.EventData

data class VideoPlayerEventPayload(
    val videoId: String?,
    val streamType: StreamType? = null,
    val actionType: VideoPlayerPayload.ActionType,
    val playbackType: PlaybackType = PlaybackType.USER_INITIATED,
    val castType: CastType?,
    val immediately: Boolean = false
) : EventData {

    /**
     * Answers EventData from the constructor flag, which is false unless the caller sets it.
     */
    override fun isImmediately() = immediately
}
