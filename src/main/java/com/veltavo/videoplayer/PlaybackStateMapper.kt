package com.veltavo.videoplayer

import com.google.android.exoplayer2.Player
import com.veltavo.videoplayer.common.core.PlayerEvent2

/**
 * Maps an ExoPlayer playback state and its play-when-ready flag to the player state published to
 * subscribers, as they read them: Loading is buffering, OriginChange is playing, Ended is paused
 * and Idle is the end of the stream.
 */
internal class PlaybackStateMapper(private val playbackState: Int, private val playWhenReady: Boolean) {
    fun map(): PlayerEvent2 = when (playbackState) {
        Player.STATE_BUFFERING -> PlayerEvent2.Loading
        Player.STATE_READY -> if (playWhenReady) PlayerEvent2.OriginChange else PlayerEvent2.Ended
        Player.STATE_ENDED -> PlayerEvent2.Idle
        else -> PlayerEvent2.Released
    }
}
