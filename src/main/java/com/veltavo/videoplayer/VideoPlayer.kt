package com.veltavo.videoplayer

import android.widget.FrameLayout
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * The player as its SSAI ad host drives it: the view ads are drawn over, whether playback runs on
 * a cast receiver, the ad breaks it shows, and loading and seeking content.
 */
interface VideoPlayer {
    val playerView: FrameLayout
    val isConnected: Boolean
    val adsSubject: EventPublisher<List<AdBreak>>

    fun load(mediaItem: MediaItem, shouldPlay: Boolean)

    fun seekTo(position: Long)
}
