/*
 * Implements MediaPlaybackController on top of the Google Cast SessionManager. It looks up the
 * current cast session again on every call instead of keeping a reference. When there is no
 * session or no remote media client, queries return false and commands do nothing. Loading is
 * handed to CastMediaLoader.
 */
package com.veltavo.player.cast.command

import com.veltavo.player.cast.CastMediaLoader
import com.veltavo.player.cast.data.CastContentData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.SessionManager

internal class CastMediaController(
    private val sessionManager: SessionManager,
    private val castMediaLoader: CastMediaLoader
) : MediaPlaybackController {

    override fun isConnected(): Boolean = sessionManager.currentCastSession?.isConnected ?: false

    override fun isPlayingAd(): Boolean = sessionManager.currentCastSession?.remoteMediaClient?.isPlayingAd ?: false

    override fun pause() {
        sessionManager.currentCastSession?.remoteMediaClient?.pause()
    }

    /**
     * Builds a seek request that sets only the position and passes it to the remote media client.
     */
    override fun seekTo(position: Long) {
        sessionManager.currentCastSession?.remoteMediaClient?.seek(
            MediaSeekOptions.Builder()
                .setPosition(position)
                .build()
        )
    }

    override fun play() {
        sessionManager.currentCastSession?.remoteMediaClient?.play()
    }

    override fun loadContent(castContentData: CastContentData) {
        castMediaLoader.loadMedia(castContentData)
    }

    override fun isPlaying(): Boolean {
        return sessionManager.currentCastSession?.remoteMediaClient?.isPlaying ?: false
    }

    /**
     * Ends the session only while it is connected; the true argument also asks the receiver app to
     * stop.
     */
    override fun stop() {
        if (isConnected()) {
            sessionManager.endCurrentSession(true)
        }
    }
}
