/*
 * Turns stream details into payload content, choosing detailed content with positions and duration
 * when the source also provides them.
 */
package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.core.observability.attributes.HasPositions
import com.veltavo.adtech.core.observability.attributes.HasStreamDetails
import com.veltavo.adtech.eventstream.EventStreamContext
import com.veltavo.android.events.payloads.Content
import com.veltavo.android.events.payloads.ContentDetails

internal fun <T> T.toContentDetails(): ContentDetails
        where T : HasStreamDetails,
              T : EventStreamContext,
              T : HasPositions =
    ContentDetails(
        videoId = this.videoId,
        streamType = this.streamType.toStreamType(),
        durationMilliseconds = this.getDuration().millis.coerceAtLeast(minimumValue = 0L),
        contentPosition = this.contentPosition.seconds,
        streamPosition = this.streamPosition.seconds,
    ).apply {
        playbackID = this@toContentDetails.sessionId
        // The payload's provider session id is overwritten only when the source has one; otherwise
        // the payload keeps its default.
        this@toContentDetails.streamProviderSessionId?.let { id ->
            streamProviderSessionId = id
        }
    }

internal fun HasStreamDetails.toContent(): Content {
    // Smart casts let toContentDetails run only when the receiver implements both extra
    // interfaces; otherwise only the id and stream type are kept.
    return if (this is EventStreamContext && this is HasPositions) {
        toContentDetails()
    } else {
        Content(
            videoId = this.videoId,
            streamType = this.streamType.toStreamType(),
        )
    }
}
