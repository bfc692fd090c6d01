/*
 * Maps core stream types onto event-stream kinds; toStreamType only forwards to mapToStreamType.
 */
package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.eventstream.models.StreamEvent

/**
 * Maps the stream type to [StreamEvent.StreamKind]
 */
fun toStreamType(streamType: StreamType) =
    mapToStreamType(streamType)

fun mapToStreamType(streamType: StreamType) =
    when (streamType) {
        // STARTOVER is reported as LIVE and SIMULCAST as CHANNEL.
        StreamType.STARTOVER -> StreamEvent.StreamKind.LIVE
        StreamType.SIMULCAST -> StreamEvent.StreamKind.CHANNEL
        StreamType.VOD -> StreamEvent.StreamKind.VOD
    }
