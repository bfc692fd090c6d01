package com.veltavo.mediasession

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

/**
 * Creates the media session of a playback and the connector that joins it to the player.
 */
class MediaSessionProvider(private val context: Context) {
    fun provideSession(): MediaSessionCompat? = MediaSessionCompat(context, SESSION_TAG)

    fun provideConnector(mediaSession: MediaSessionCompat): MediaSessionConnector =
        MediaSessionConnector(mediaSession)

    companion object {
        const val SESSION_TAG = "DiscoPlayer"
    }
}
