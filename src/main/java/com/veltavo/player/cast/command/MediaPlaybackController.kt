/*
 * Playback commands and state queries that callers use to drive remote media, with
 * CastMediaController as one implementation.
 */
package com.veltavo.player.cast.command

import com.veltavo.player.cast.data.CastContentData

interface MediaPlaybackController {
    fun isConnected(): Boolean
    fun isPlayingAd(): Boolean
    fun pause()
    fun seekTo(position: Long)
    fun play()
    fun isPlaying(): Boolean
    fun loadContent(castContentData: CastContentData)
    fun stop()
}
