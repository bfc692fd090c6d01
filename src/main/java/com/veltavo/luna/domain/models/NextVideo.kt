package com.veltavo.luna.domain.models

import com.veltavo.luna.data.models.Video
import com.veltavo.videoplayer.common.core.PlaybackType2

/**
 * The next video and its playback type
 */
data class NextVideo(var video: Video? = null, var playbackType: PlaybackType2 = PlaybackType2.USER)
