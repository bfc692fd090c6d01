package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.coordinator.events.AdEvent
import com.veltavo.adtech.core.coordinator.events.PauseAdEvent
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.ErrorInfo
import com.veltavo.adtech.integrations.player.PlayerModelMapper
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerEvent2

class PlayerEventToAdapterMapper(
    private val lunaPlayerToDomainExt: PlayerModelMapper,
) : PerStreamLifecycleReactor.MapAdapterEventUseCase {

    /**
     * Every plugin event gets the same position and PDT pair; only PlayerState can yield null, for
     * player states with no adapter mapping.
     */
    override fun PerStreamLifecycleReactor.PluginEvent.toAdapterEvent(
        at: StreamPosition,
        pdt: PdtValue,
    ): PlayerEvent? =
        when (this) {
            is PerStreamLifecycleReactor.PluginEvent.PlayerState ->
                toPlayerStateChangeEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.Progress ->
                toMediaMetadataEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.ClosedCaptions ->
                toClosedCaptionsEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.AudioLanguage ->
                toAudioLanguageEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.FullScreen ->
                toPlaybackStateEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.Volume ->
                toTimeEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.StreamQuality ->
                toBitrateEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.PauseAd ->
                toBufferEvent(this, at, pdt)

            is PerStreamLifecycleReactor.PluginEvent.CastConnected ->
                PlayerEvent.CastConnected(
                    streamPosition = at,
                    pdt = pdt
                )

            is PerStreamLifecycleReactor.PluginEvent.Exit ->
                PlayerEvent.Exit(
                    streamPosition = at,
                    pdt = pdt
                )

            is PerStreamLifecycleReactor.PluginEvent.AdClick ->
                AdEvent.ClickEvent(
                    streamPosition = at,
                    pdt = pdt
                )

            is PerStreamLifecycleReactor.PluginEvent.InteractiveAdError ->
                AdEvent.AdInteractiveErrorEvent(
                    streamPosition = at,
                    pdt = pdt,
                    exception = this.exception
                )
        }

    /**
     * Passes the language through unchanged as the ISO 639 code field.
     */
    fun toAudioLanguageEvent(
        event: PerStreamLifecycleReactor.PluginEvent.AudioLanguage,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent =
        PlayerEvent.AudioLanguageChanged(
            streamPosition = streamPosition,
            pdt = pdt,
            audioLanguageIso639Code = event.language
        )

    fun toClosedCaptionsEvent(
        event: PerStreamLifecycleReactor.PluginEvent.ClosedCaptions,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.ClosedCaptionsChanged(
        streamPosition = streamPosition,
        pdt = pdt,
        closedCaptionsSettings = event.settings
    )

    /**
     * Any mode other than FullScreenMode.Fullscreen counts as not full screen.
     */
    fun toPlaybackStateEvent(
        event: PerStreamLifecycleReactor.PluginEvent.FullScreen,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.FullScreenChanged(
        streamPosition = streamPosition,
        pdt = pdt,
        isFullScreen = event.mode is FullScreenMode.Fullscreen
    )

    fun toBufferEvent(
        event: PerStreamLifecycleReactor.PluginEvent.PauseAd,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent =
        when {
            // An error takes priority over visibility, so a pause ad that failed is reported as an
            // error even when isVisible is set.
            event.error != null ->
                PauseAdEvent.PauseAdEIError(
                    streamPosition = streamPosition,
                    pdt = pdt,
                    exception = event.error.exception
                )
            event.isVisible -> PauseAdEvent.PauseAdEIShown(
                streamPosition = streamPosition,
                pdt = pdt
            )
            else -> PauseAdEvent.PauseAdEIHidden(
                streamPosition = streamPosition,
                pdt = pdt
            )
        }

    /**
     * Player states map to adapter events by a fixed table that callers depend on: Ended reports
     * Pause, Playing reports Seeked, Idle reports StreamComplete and Paused reports Exit. Any
     * unlisted state returns null.
     */
    fun toPlayerStateChangeEvent(
        event: PerStreamLifecycleReactor.PluginEvent.PlayerState,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent? =
        when (event.state) {
            is PlayerEvent2.OriginChange ->
                PlayerEvent.Play(
                    streamPosition = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Destroyed ->
                PlayerEvent.Destroyed(
                    streamPosition = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Ended ->
                PlayerEvent.Pause(
                    streamPosition = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Loading ->
                PlayerEvent.Buffering(
                    streamPosition = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.SeekStart ->
                PlayerEvent.Seeking(
                    streamPosition = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Playing ->
                PlayerEvent.Seeked(
                    streamPosition = streamPosition,
                    pdt = pdt,
                )

            is PlayerEvent2.Idle ->
                PlayerEvent.StreamComplete(
                    streamPosition = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Paused ->
                PlayerEvent.Exit(
                    streamPosition = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.VideoError ->
                PlayerEvent.PlayerErrored(
                    streamPosition = streamPosition,
                    pdt = pdt,
                    errorInfo = ErrorInfo(
                        errorCode = lunaPlayerToDomainExt.toErrorCode(event.state.playerErrorType),
                        name = event.state.playerErrorType::class.java.simpleName,
                        errorCodeInt = event.state.playerErrorType.code,
                        exception = event.state.exception
                    )
                )

            else -> null
        }

    /**
     * Progress carries the media position's durationMs as the playhead, not its positionMs.
     */
    fun toMediaMetadataEvent(
        event: PerStreamLifecycleReactor.PluginEvent.Progress,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent =
        PlayerEvent.Progress(
            streamPosition = streamPosition,
            pdt = pdt,
            playhead = Duration(event.mediaPosition.durationMs)
        )

    fun toBitrateEvent(
        event: PerStreamLifecycleReactor.PluginEvent.StreamQuality,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.StreamQualityChanged(
        streamPosition = streamPosition,
        pdt = pdt,
        dimensions = Dimensions(width = event.format.width, height = event.format.height),
        bitrate = event.format.bitRate
    )

    fun toTimeEvent(
        event: PerStreamLifecycleReactor.PluginEvent.Volume,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.VolumeChanged(
        streamPosition = streamPosition,
        pdt = pdt,
        level = event.level
    )
}
