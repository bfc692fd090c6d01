package com.veltavo.videoplayer.common.events

import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * The item that played to its end.
 */
data class VideoCompletedEvent(val mediaItem: MediaItem)
