/*
 * Wraps an ExoPlayerWrapper for one playback session and allows play, pause and seek only when the
 * overlay controls permit them. The controls object comes from a Koin scope, with the wrapper's
 * player view as its parameter, and is resolved on first use. Time queries return either raw
 * stream positions or content time, using CastPositionMapper to convert between the two.
 */
package com.veltavo.videoplayer

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.di.KoinHolder
import com.veltavo.di.KoinComponent
import com.veltavo.di.PlayerKoinModules
import com.veltavo.exoplayer.ExoPlayerWrapper
import com.veltavo.overlay.PlayerOverlayController
import com.veltavo.playerview.controls.PlayerControlsDispatcher.PlayerAction
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.SeekRequest
import discovery.koin.core.Koin
import discovery.koin.core.parameter.parametersOf

internal class PlayerSession(
    private val exoPlayerWrapper: ExoPlayerWrapper,
    private val playerTimeConversionUtil: CastPositionMapper,
    override val koinInstance: Koin = KoinHolder.koinApp
) : PlayerCapability, KoinComponent {

    /**
     * Because the scope id is fixed, sessions that share a Koin instance reuse one scope.
     */
    private val controls: PlayerOverlayController by getKoin()
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        .inject { parametersOf(exoPlayerWrapper.getPlayerView()) }

    override fun getPlaybackTime(inContentTime: Boolean): Long =
        if (inContentTime) exoPlayerWrapper.getContentPosition() else exoPlayerWrapper.getCurrentPosition()

    /**
     * Play state is reported when the controls allow Pause, and pause state when they allow
     * TogglePlayPause.
     */
    val isPlayState: Boolean
        get() = controls.isActionAllowed(PlayerAction.Pause)

    val isPauseState: Boolean
        get() = controls.isActionAllowed(PlayerAction.TogglePlayPause)

    val isSkipState: Boolean
        get() = controls.isActionAllowed(PlayerAction.SkipTo())

    fun getPositionTime(inContentTime: Boolean): Long =
        if (inContentTime) {
            // Example: a stream position of 90000 with an offset of 30000 gives a content time of
            // 60000.
            exoPlayerWrapper.getStreamPosition() - playerTimeConversionUtil.offset
        } else {
            exoPlayerWrapper.getStreamPosition()
        }

    fun getDuration(inContentTime: Boolean): Long =
        if (inContentTime) {
            // Duration goes through toContentTime instead of a plain offset subtraction, unlike
            // position.
            playerTimeConversionUtil.toContentTime(exoPlayerWrapper.getDuration())
        } else {
            exoPlayerWrapper.getDuration()
        }

    fun getCurrentTime(): Long {
        val castProgress = playerTimeConversionUtil.getCastPosition()
        // Long.MIN_VALUE marks a missing cast position
        return if (castProgress != Long.MIN_VALUE) {
            castProgress
        } else {
            exoPlayerWrapper.getContentPosition()
        }
    }

    fun getPlayerState(): PlayerEvent2 = exoPlayerWrapper.getPlayerState()

    fun pause() {
        // The call is skipped while the player is Idle, so pausing before any content is loaded
        // leaves playWhenReady unchanged.
        if (isPlayState && exoPlayerWrapper.getPlayerState() !is PlayerEvent2.Idle) {
            exoPlayerWrapper.setPlayWhenReady(false)
        }
    }

    fun play() {
        if (isPauseState) exoPlayerWrapper.setPlayWhenReady(true)
    }

    fun resetControls() = controls.dispose()

    fun seekTo(position: Long, seekInitiator: PlaybackOrigin) {
        // A seek requested while SkipTo is not allowed is dropped without notice.
        if (isSkipState) performSeek(position, seekInitiator)
    }

    private fun performSeek(positionInContentTime: Long, seekInitiator: PlaybackOrigin) {
        // The request carries the current content position as its start, so the wrapper receives
        // both ends of the jump.
        val from = exoPlayerWrapper.getContentPosition()
        exoPlayerWrapper.handleSeekRequest(
            SeekRequest(
                from,
                positionInContentTime,
                seekInitiator
            )
        )
    }

    fun setPlaybackSpeed(value: Float) {
        exoPlayerWrapper.setVolume(value)
    }

    fun stopPlayback() {
        exoPlayerWrapper.stop()
    }
}
