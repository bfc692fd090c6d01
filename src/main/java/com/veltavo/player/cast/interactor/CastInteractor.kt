package com.veltavo.player.cast.interactor

import com.veltavo.player.cast.audio.AudioTrackSource
import com.veltavo.player.cast.button.CastButtonBinder
import com.veltavo.player.cast.captions.CaptionTrackSource
import com.veltavo.player.cast.channel.CastChannelSender
import com.veltavo.player.cast.command.MediaPlaybackController
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.CastMediaSource
import com.veltavo.player.cast.data.CustomDataReceiver
import com.veltavo.player.cast.dialog.CastDialogManager
import com.veltavo.player.cast.events.CastEventSource
import com.veltavo.player.cast.di.CastDependencies

/**
 * Cast API layer
 */
interface CastInteractor : AudioTrackSource, CaptionTrackSource, CastButtonBinder,
    MediaPlaybackController, CastDialogManager, CastEventSource, CustomDataReceiver,
    CastMediaSource, CastChannelSender {

    /**
     * Connects device to cast.
     *
     * @param castConnectionMetadata connection metadata, may be null
     */
    fun connect(castConnectionMetadata: CastConnectionMetadata?)

    /**
     * Releases events coordinator and disposables
     */
    fun release()

    /**
     * Drops the receiver's tracks once its session has ended.
     */
    fun onCastSessionEnded()

    /**
     * Provides the interactor instance from the Koin root scope
     */
    companion object CastInteractorProvider {
        // Throws a NullPointerException if the Koin instance is absent or the lookup gives null,
        // since the result is forced non-null.
        @OptIn(discovery.koin.core.annotation.KoinInternalApi::class) fun getInteractor(): CastInteractor =
            CastDependencies.koinInstance()?.scopeRegistry?.rootScope?.get<CastInteractor>(CastInteractor::class, null, null)!!
    }
}
