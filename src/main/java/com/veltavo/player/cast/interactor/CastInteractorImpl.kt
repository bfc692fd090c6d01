/*
 * Implements the cast interactor by handing each capability interface to one injected
 * collaborator, while writing the three lifecycle methods itself. The media loader backs both the
 * custom-data and media-source interfaces. castEvents come from the session coordinator, which
 * begins observing only once connect starts it. connect must therefore run before events flow, and
 * its metadata lands in the loader for later loads. release and onCastSessionEnded touch the same
 * audio and caption handlers for different ends: one drops subscriptions, the other drops track
 * lists.
 */
package com.veltavo.player.cast.interactor

import com.veltavo.player.cast.CastSessionCoordinator
import com.veltavo.player.cast.CastMediaLoader
import com.veltavo.player.cast.audio.AudioTrackSource
import com.veltavo.player.cast.audio.CastAudioTrackSource
import com.veltavo.player.cast.button.CastButtonBinder
import com.veltavo.player.cast.captions.CaptionTrackSource
import com.veltavo.player.cast.captions.CastCaptionTrackSource
import com.veltavo.player.cast.channel.CastChannelSender
import com.veltavo.player.cast.channel.CastMessageChannel
import com.veltavo.player.cast.command.MediaPlaybackController
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.CastMediaSource
import com.veltavo.player.cast.data.CustomDataReceiver
import com.veltavo.player.cast.dialog.CastDialogManager
import com.veltavo.player.cast.events.CastEventSource

/**
 * Internal implementation
 */
internal class CastInteractorImpl(
    private val castEventsCoordinator: CastSessionCoordinator,
    private val castButtonHandler: CastButtonBinder,
    private val castCommandHandler: MediaPlaybackController,
    private val castDialogManager: CastDialogManager,
    private val castAudioHandler: CastAudioTrackSource,
    private val castCaptionsHandler: CastCaptionTrackSource,
    private val castMediaLoader: CastMediaLoader,
    private val castChannelHandler: CastMessageChannel,
) :
    CastInteractor,
    CastButtonBinder by castButtonHandler,
    MediaPlaybackController by castCommandHandler,
    CastEventSource by castEventsCoordinator,
    CastDialogManager by castDialogManager,
    AudioTrackSource by castAudioHandler,
    CaptionTrackSource by castCaptionsHandler,
    CustomDataReceiver by castMediaLoader,
    CastMediaSource by castMediaLoader,
    CastChannelSender by castChannelHandler {

    /**
     * Starts observing cast state and sessions before storing the metadata; a null metadata is
     * passed through unchanged.
     */
    override fun connect(castConnectionMetadata: CastConnectionMetadata?) {
        castEventsCoordinator.start()
        castMediaLoader.setConnectionMetadata(castConnectionMetadata)
    }

    /**
     * Stops the coordinator and disposes the audio and caption subscriptions, but leaves their
     * stored tracks in place.
     */
    override fun release() {
        castEventsCoordinator.stop()
        castAudioHandler.clearDisposables()
        castCaptionsHandler.clearDisposables()
    }

    /**
     * Only clears the audio and caption track lists; the coordinator and subscriptions keep
     * running, so a later session can reuse them without calling connect again.
     */
    override fun onCastSessionEnded() {
        castAudioHandler.resetTracks()
        castCaptionsHandler.resetTracks()
    }
}
