/*
 * Translates the player plugin's per-stream events into the coordinator's PlayerEvent, AdEvent and
 * PauseAdEvent types, stamping each one with the stream position and pdt the caller supplies.
 * toAdapterEvent picks a helper for each event kind, or builds the simplest events inline. The
 * helpers copy one field or choose a subtype, and they keep no state. Player states go through
 * toPlayerStateChangeEvent, which also maps OriginChange to Play, Loading to Buffering, SeekStart
 * to Seeking and VideoError to PlayerErrored, and yields null for states it does not handle.
 */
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

/**
 * Holds only the PlayerModelMapper, which is used just to turn a video error's type into an
 * ErrorInfo category; nothing here keeps per-call state between events.
 */
internal class PlayerEventToAdapterMapper(
    private val lunaPlayerToDomainExt: PlayerModelMapper,
) : PerStreamLifecycleReactor.MapAdapterEventUseCase {

    /**
     * Returns null only through the PlayerStateEvent branch; every other subtype always produces
     * an event. The when is used as an expression and has no else branch, so it must cover every
     * subtype of LunaPlayerPluginEvents, and adding a subtype fails to compile until a branch is
     * added here. Each branch passes at and pdt through unchanged. SessionExit becomes
     * PlayerEvent.Exit, AdClicked becomes AdEvent.Click, and AdInteractiveError keeps the plugin's
     * exception.
     */
    override fun PerStreamLifecycleReactor.LunaPlayerPluginEvents.toAdapterEvent(
        at: StreamPosition,
        pdt: PdtValue,
    ): PlayerEvent? =
        when (this) {
            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.PlayerStateEvent ->
                toPlayerStateChangeEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.Progress ->
                toMediaMetadataEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.ClosedCaptionState ->
                toClosedCaptionsEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.AudioLanguage ->
                toAudioLanguageEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.FullScreenState ->
                toPlaybackStateEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.VolumeChanged ->
                toTimeEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.VideoRendererFormatChanged ->
                toBitrateEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.PauseAdStatus ->
                toBufferEvent(this, at, pdt)

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.CastConnected ->
                PlayerEvent.CastConnected(
                    position = at,
                    pdt = pdt
                )

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.SessionExit ->
                PlayerEvent.Exit(
                    position = at,
                    pdt = pdt
                )

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.AdClicked ->
                AdEvent.Click(
                    position = at,
                    pdt = pdt
                )

            is PerStreamLifecycleReactor.LunaPlayerPluginEvents.AdInteractiveError ->
                AdEvent.AdInteractiveError(
                    position = at,
                    pdt = pdt,
                    exception = this.exception
                )
        }

    /**
     * Copies the plugin's language value unchanged into AudioLanguageChanged, with no
     * normalisation or null check here.
     */
    fun toAudioLanguageEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.AudioLanguage,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent =
        PlayerEvent.AudioLanguageChanged(
            position = streamPosition,
            pdt = pdt,
            audioLanguage = event.language
        )

    /**
     * Passes the plugin's caption settings object straight through as the settings of
     * ClosedCaptionsChanged.
     */
    fun toClosedCaptionsEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.ClosedCaptionState,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.ClosedCaptionsChanged(
        position = streamPosition,
        pdt = pdt,
        settings = event.settings
    )

    /**
     * Reports FullScreenChanged, with isFullScreen true only when the mode is
     * FullScreenMode.Fullscreen; every other mode reports false.
     */
    fun toPlaybackStateEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.FullScreenState,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.FullScreenChanged(
        position = streamPosition,
        pdt = pdt,
        isFullScreen = event.mode is FullScreenMode.Fullscreen
    )

    /**
     * Turns the pause-ad status into one of three PauseAdEvent outcomes, checked in this order: an
     * error first, then visibility, then hidden as the fallback.
     */
    fun toBufferEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.PauseAdStatus,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent =
        when {
            // An error wins over visibility, so a status that has an error and visible set to true
            // still reports PauseAdError with the error's exception, and no Shown event follows.
            event.error != null ->
                PauseAdEvent.PauseAdError(
                    position = streamPosition,
                    pdt = pdt,
                    exception = event.error.exception
                )
            // When there is no error, visible true reports PauseAdShown and visible false reports
            // PauseAdHidden.
            event.visible -> PauseAdEvent.PauseAdShown(
                position = streamPosition,
                pdt = pdt
            )
            else -> PauseAdEvent.PauseAdHidden(
                position = streamPosition,
                pdt = pdt
            )
        }

    /**
     * Player states map to adapter events by a fixed table: Ended (the player's pause, as
     * PlaybackStateMapper publishes it) and Paused (its reset) report Pause, Released reports Exit,
     * Playing reports Seeked and Idle reports StreamComplete. Any unlisted state returns null.
     */
    fun toPlayerStateChangeEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.PlayerStateEvent,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent? =
        when (event.state) {
            is PlayerEvent2.OriginChange ->
                PlayerEvent.Play(
                    position = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Released ->
                PlayerEvent.Exit(
                    position = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Ended ->
                PlayerEvent.Pause(
                    position = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Loading ->
                PlayerEvent.Buffering(
                    position = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.SeekStart ->
                PlayerEvent.Seeking(
                    position = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Playing ->
                PlayerEvent.Seeked(
                    position = streamPosition,
                    pdt = pdt,
                )

            is PlayerEvent2.Idle ->
                PlayerEvent.StreamComplete(
                    position = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.Paused ->
                PlayerEvent.Pause(
                    position = streamPosition,
                    pdt = pdt
                )

            is PlayerEvent2.VideoError ->
                PlayerEvent.PlayerErrored(
                    position = streamPosition,
                    pdt = pdt,
                    playerError = ErrorInfo(
                        category = lunaPlayerToDomainExt.toErrorCode(event.state.playerErrorType),
                        type = event.state.playerErrorType::class.java.simpleName,
                        code = event.state.playerErrorType.code,
                        exception = event.state.exception
                    )
                )

            else -> null
        }

    /**
     * Builds a Progress event whose mediaDuration comes from the media position's durationMs. The
     * playhead position inside mediaPosition is not read here, so the event's position is always
     * the streamPosition argument.
     */
    fun toMediaMetadataEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.Progress,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent =
        PlayerEvent.Progress(
            position = streamPosition,
            pdt = pdt,
            mediaDuration = Duration(event.mediaPosition.durationMs)
        )

    /**
     * Reports StreamQualityChanged with width, height and bitRate copied from the new video
     * format, and groups width and height into Dimensions.
     */
    fun toBitrateEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.VideoRendererFormatChanged,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.StreamQualityChanged(
        position = streamPosition,
        pdt = pdt,
        resolution = Dimensions(width = event.format.width, height = event.format.height),
        bitRate = event.format.bitRate
    )

    /**
     * Reports VolumeChanged with the plugin's level passed through unchanged, with no scaling or
     * clamping.
     */
    fun toTimeEvent(
        event: PerStreamLifecycleReactor.LunaPlayerPluginEvents.VolumeChanged,
        streamPosition: StreamPosition,
        pdt: PdtValue
    ): PlayerEvent = PlayerEvent.VolumeChanged(
        position = streamPosition,
        pdt = pdt,
        level = event.level
    )
}
