package com.veltavo.utils

import com.google.android.exoplayer2.util.MimeTypes
import com.veltavo.videoplayer.common.core.EventCategory
import com.veltavo.videoplayer.common.core.PlayerEvent

/**
 * The category of a load event, from the container MIME type the load listener stores in
 * errorMessage: audio or video segments, anything else (manifests, text, no format) is OTHER.
 */
fun PlayerEvent.PlayerEventData.toCategory(): EventCategory = when {
    MimeTypes.isAudio(errorMessage) -> EventCategory.AUDIO
    MimeTypes.isVideo(errorMessage) -> EventCategory.VIDEO
    else -> EventCategory.OTHER
}
