/*
 * Helpers that keep position and duration consistent across the playback modules. VOD uses media
 * time and the real duration, while live stream types use wall-clock timestamps and zero duration.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackTimes

internal object PlaybackUtils {

    fun createState(loadedMetadata: LoadedMetadata): PlaybackState {
        val position: StreamPosition =
            if (loadedMetadata.streamType == StreamType.VOD) {
                loadedMetadata.videoMetadata.startPosition
            } else {
                // Live state starts at the current wall-clock time in milliseconds, matching the
                // timestamp that contentPositionOf uses for live positions.
                StreamPosition(System.currentTimeMillis())
            }
        val duration: Duration = adjustDuration(loadedMetadata.videoMetadata.duration, loadedMetadata.streamType)
        return PlaybackState(position, duration)
    }

    fun contentPositionOf(playbackTimes: PlaybackTimes, streamType: StreamType): StreamPosition {
        return when (streamType) {
            StreamType.VOD -> playbackTimes.contentPosition
            else -> StreamPosition(playbackTimes.timestamp)
        }
    }

    fun adjustDuration(duration: Duration, streamType: StreamType): Duration {
        return when (streamType) {
            StreamType.VOD -> duration
            // As a when expression this must cover every StreamType, so any new type must be
            // handled here before the code compiles.
            StreamType.STARTOVER, StreamType.SIMULCAST -> Duration(0)
        }
    }
}
