/*
 * Connects an ExoPlayer `Player` to an Android media session, so session clients can drive
 * playback and read metadata. `attachSession` gets a session from the provider and builds a
 * connector around a wrapped player. It then enables a fixed set of actions, binds a metadata
 * provider and activates the session. The wrapper forwards each transport command and then pushes
 * a matching event on the subject exposed as `events`. A seek may instead be handed to the seek
 * mediator. `updateMetadata` only works between `attachSession` and `release`, which detaches
 * everything and releases the session.
 */
package com.veltavo.mediasession

import android.support.v4.media.session.MediaSessionCompat
import androidx.annotation.VisibleForTesting
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.exoplayer.SeekMediator
import com.veltavo.mediasession.metadata.MediaMetadataMapper
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.mediasession.MediaSessionEvent
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

internal class MediaSessionManager(
    private val mediaSessionProvider: MediaSessionProvider,
    private val playerTimeConversionUtil: CastPositionMapper,
    private val metadataMapper: MediaMetadataMapper
) {
    /**
     * Null until `attachSession` gets a session from the provider, and null again after `release`.
     */
    private var mediaSession: MediaSessionCompat? = null
    private var connector: MediaSessionConnector? = null
    /**
     * A `PublishSubject` does not replay, so subscribers only see events emitted after they
     * subscribe.
     */
    private val eventSubject = PublishSubject.create<MediaSessionEvent>()

    /**
     * Exposed as a plain `Observable`, so callers can listen but cannot emit.
     */
    val events: Observable<MediaSessionEvent> = eventSubject

    /**
     * The player the connector drives. Each override runs or delegates the command first, then
     * logs it and reports it to the manager's subject.
     */
    private class MediaSessionPlayer(
        private val player: Player,
        private val manager: MediaSessionManager,
        private val seekMediator: SeekMediator?
    ) : ForwardingPlayer(player) {

        override fun seekTo(windowIndex: Int, positionMs: Long) {
            // The current playback position in content time, passed as the seek's starting point.
            val castPosition = manager.playerTimeConversionUtil.toContentTime(player.currentPosition)
            // The requested stream position (the time bar's time), in content time as every seek
            // request is: the breaks before it are not content.
            val adAwarePositionMs = manager.playerTimeConversionUtil.toContentTime(positionMs)

            // When the mediator claims the seek, the wrapped player is not moved here. Otherwise
            // the player gets the original stream-time `positionMs`, not the converted value.
            if (seekMediator?.shouldHandleSeek() == true) {
                seekMediator.handleSeekRequest(SeekRequest(castPosition, adAwarePositionMs, PlaybackOrigin.USER))
            } else {
                super.seekTo(windowIndex, positionMs)
            }

            DiscoLog.logDebug(
                "MediaSession dispatchSeekTo positionMs in stream time: $positionMs, content time: $adAwarePositionMs"
            )
            // Emitted in both branches, always with the content-time target.
            manager.eventSubject.onNext(MediaSessionEvent.SeekTo(adAwarePositionMs))
        }

        override fun seekBack() {
            // The player call happens before the event, so listeners see the command after the
            // player got it.
            super.seekBack()

            DiscoLog.logDebug("MediaSession dispatchRewind")
            manager.eventSubject.onNext(MediaSessionEvent.Rewind)
        }

        override fun seekForward() {
            super.seekForward()

            DiscoLog.logDebug("MediaSession dispatchFastForward")
            manager.eventSubject.onNext(MediaSessionEvent.FastForward)
        }

        override fun play() {
            super.play()

            DiscoLog.logDebug("MediaSession dispatchPlay")
            manager.eventSubject.onNext(MediaSessionEvent.Play)
        }

        override fun pause() {
            super.pause()

            DiscoLog.logDebug("MediaSession dispatchPause")
            manager.eventSubject.onNext(MediaSessionEvent.Pause)
        }

        override fun stop() {
            super.stop()

            DiscoLog.logDebug("MediaSession dispatchStop")
            manager.eventSubject.onNext(MediaSessionEvent.Stop)
        }
    }

    @VisibleForTesting
    internal fun createConnector(
        mediaSession: MediaSessionCompat,
        player: Player?,
        mediaItem2: MediaItem,
        seekMediator: SeekMediator?
    ): MediaSessionConnector {
        // `apply` configures the provided connector fully before it is returned and stored.
        return mediaSessionProvider.provideConnector(mediaSession).apply {
            // A null player stays null, so the connector is given no player.
            setPlayer(wrapPlayer(player, seekMediator))

            setEnabledPlaybackActions(PLAYBACK_ACTIONS)
            // Metadata may be null, in which case the mapper falls back to empty title and
            // subtitle.
            bindMetadataProvider(this, mediaItem2.metadata)
        }
    }

    @VisibleForTesting
    internal fun wrapPlayer(player: Player?, seekMediator: SeekMediator?): Player? {
        return player?.let { MediaSessionPlayer(it, this, seekMediator) }
    }

    @VisibleForTesting
    internal fun bindMetadataProvider(
        mediaSessionConnector: MediaSessionConnector,
        metadata2: MediaItem.Metadata?
    ) {
        // The connector calls this with the current player each time it needs metadata, so the
        // duration is read fresh on every call.
        val metadataProvider = MediaSessionConnector.MediaMetadataProvider { player ->
            metadataMapper.createMetadata(metadata2, player)
        }
        mediaSessionConnector.setMediaMetadataProvider(metadataProvider)
    }

    /**
     * Attaches to a session. Will create building blocks and tie them together.
     */
    fun attachSession(exoPlayer: Player?, mediaItem: MediaItem, seekMediator: SeekMediator?) {
        // If the provider returns no session, `mediaSession` becomes null, no connector is built
        // and `connector` keeps whatever value it had.
        mediaSession = mediaSessionProvider.provideSession()?.also {
            connector = createConnector(it, exoPlayer, mediaItem, seekMediator)
            // The session is activated only after the connector is fully wired.
            it.isActive = true
        }
    }

    /**
     * Cleans up everything after playback.
     */
    fun release() {
        // Unhooks the player and metadata provider before the session is deactivated and released.
        connector?.setPlayer(null)
        connector?.setMediaMetadataProvider(null)
        connector = null
        mediaSession?.isActive = false
        mediaSession?.release()
        mediaSession = null
    }

    /**
     * Updates the current played metadata.
     *
     * @param newMetadata Passed data from [MediaItem.Metadata]
     */
    fun updateMetadata(newMetadata: MediaItem.Metadata) {
        // Does nothing before `attachSession` or after `release`. Otherwise it replaces the bound
        // provider, so later metadata requests use the new data.
        connector?.also {
            bindMetadataProvider(it, newMetadata)
        }
    }

    companion object {
        /**
         * The transport actions the session offers: play/pause, seeking, fast-forward, rewind and
         * stop.
         */
        const val PLAYBACK_ACTIONS: Long =
            android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY_PAUSE or
                android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY or
                android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE or
                android.support.v4.media.session.PlaybackStateCompat.ACTION_SEEK_TO or
                android.support.v4.media.session.PlaybackStateCompat.ACTION_FAST_FORWARD or
                android.support.v4.media.session.PlaybackStateCompat.ACTION_REWIND or
                android.support.v4.media.session.PlaybackStateCompat.ACTION_STOP
    }
}
