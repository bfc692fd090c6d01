/*
 * Turns each PlayerAction into calls on the DiscoveryVideoPlayer and then publishes an analytics
 * event for that action. dispatch picks a method by action type and runs it. It then sends
 * AnalyticsMapper's mapping of the action on the player's overlay event subject, so the event
 * always follows the action's effect. Several methods check isConnected and call seekTo on the
 * player only when it is connected, while still setting speed, rate or the stored position
 * otherwise.
 */
package com.veltavo.playerview.controls

import com.veltavo.utils.AnalyticsMapper
import com.veltavo.utils.ScrubListener
import com.veltavo.videoplayer.DiscoveryVideoPlayer

class PlayerControlsDispatcher(private val discoveryPlayer: DiscoveryVideoPlayer) {
    /**
     * Object actions carry no data. The data classes carry a speed factor (default 1), a scrub
     * action that may be null, or a skip position (default 0) with a skip type.
     */
    sealed class PlayerAction {
        object TogglePlayPause : PlayerAction()
        object TogglePlayback : PlayerAction()
        object ToggleIsPlaying : PlayerAction()

        data class FastForward(val speedFactor: Int = 1) : PlayerAction()
        data class Rewind(val speedFactor: Int = 1) : PlayerAction()
        data class Scrub(val scrubAction: ScrubListener.ScrubAction? = null) : PlayerAction()
        object SeekToLive : PlayerAction()

        data class SkipTo(val positionMs: Long = 0L, val type: SkipType = SkipType.SKIP_INTRO) : PlayerAction()

        object Pause : PlayerAction()
        object Stop : PlayerAction()

        object GoLive : PlayerAction()
        object SkipNext : PlayerAction()
        object SkipPrevious : PlayerAction()
        object Restart : PlayerAction()
        object Reset : PlayerAction()
        object SkipBackward : PlayerAction()
    }

    enum class SkipType {
        SKIP_INTRO,
        SKIP_RECAP;
    }

    fun dispatch(action: PlayerAction) {
        when (action) {
            PlayerAction.TogglePlayback -> { togglePlayback() }
            PlayerAction.TogglePlayPause -> { togglePlayPause() }
            is PlayerAction.FastForward -> { fastForward(action.speedFactor) }
            is PlayerAction.Rewind -> { rewind(action.speedFactor) }
            is PlayerAction.Scrub -> { scrub(action.scrubAction) }
            PlayerAction.SeekToLive -> { goLive() }
            is PlayerAction.SkipTo -> { skipTo(action.positionMs) }
            PlayerAction.Pause -> { pause() }
            PlayerAction.Stop -> { stop() }
            PlayerAction.Restart -> { skipPrevious() }
            PlayerAction.SkipNext -> { skipNext() }
            PlayerAction.SkipPrevious -> { skipBackward() }
            PlayerAction.GoLive -> { reset() }
            PlayerAction.Reset -> { reset() }
            PlayerAction.SkipBackward -> { skipBackward() }
            PlayerAction.ToggleIsPlaying -> { toggleIsPlaying() }
        }

        // Sent after every action, whichever branch ran.
        discoveryPlayer.overlayEventSubject.onNext(AnalyticsMapper.map(action))
    }

    fun togglePlayback() {
        // Decides on isConnected, not on whether the player is playing; toggleIsPlaying is the
        // variant that checks isPlaying.
        when (discoveryPlayer.isConnected()) {
            true -> discoveryPlayer.pause()
            false -> discoveryPlayer.resumePlayback()
        }
    }

    fun togglePlayPause() {
        when (discoveryPlayer.isConnected()) {
            true -> discoveryPlayer.resume()
            false -> discoveryPlayer.pausePlayback()
        }
    }

    fun toggleIsPlaying() {
        when (discoveryPlayer.isPlaying()) {
            true -> discoveryPlayer.pausePlayback()
            false -> discoveryPlayer.resumePlayback()
        }
    }

    fun skipTo(positionMs: Long) {
        seekTo(positionMs)
    }

    /**
     * With positionMs 30000 and seekStepMs 10000, a connected player is sent to 40000; a
     * disconnected one only gets the new playback speed.
     */
    fun fastForward(speedFactor: Int) {
        discoveryPlayer.playbackSpeed = speedFactor
        if (discoveryPlayer.isConnected()) {
            discoveryPlayer.seekTo(discoveryPlayer.positionMs + discoveryPlayer.seekStepMs)
        }
    }

    fun rewind(speedFactor: Int) {
        // Mirrors fastForward: 30000 minus a 10000 step seeks to 20000 when connected, and the
        // speed factor goes to rate, not playbackSpeed.
        discoveryPlayer.rate = speedFactor
        if (discoveryPlayer.isConnected()) {
            discoveryPlayer.seekTo(discoveryPlayer.positionMs - discoveryPlayer.seekStepMs)
        }
    }

    /** Stop video playback and show the audio view.
     * To clear player state call [stop] */
    fun pause() {
        discoveryPlayer.showAudioView()
        discoveryPlayer.stopPlayback()
    }

    /** Stop video playback and remove player state */
    fun stop() {
        discoveryPlayer.clearState()
    }

    fun goLive() {
        discoveryPlayer.jumpToLive()
        if (discoveryPlayer.isConnected()) {
            // The jump to live is requested first, then the connected player is seeked to the
            // content duration read afterwards.
            discoveryPlayer.seekTo(discoveryPlayer.getContentDuration(true))
        }
    }

    /**
     * Like pause, skipPrevious and skipBackward, this switches the player's view first and then
     * stops playback.
     */
    fun skipNext() {
        discoveryPlayer.showCombinedView()
        discoveryPlayer.stopPlayback()
    }

    fun skipPrevious() {
        discoveryPlayer.showCaptionView()
        discoveryPlayer.stopPlayback()
    }

    fun skipBackward() {
        discoveryPlayer.showCaptionOnly()
        discoveryPlayer.stopPlayback()
    }

    fun reset() {
        discoveryPlayer.reset()
    }

    fun scrub(scrubAction: ScrubListener.ScrubAction?) {
        // Playback is stopped for every scrub action, progress and null included, so only an end
        // or a seek restarts or repositions it.
        discoveryPlayer.stopPlayback()

        when (scrubAction) {
            is ScrubListener.ScrubAction.ScrubEnd -> {
                discoveryPlayer.restartPlayback()
            }
            is ScrubListener.ScrubAction.ScrubSeek -> {
                // The player is prepared before the seek; progress and other actions leave
                // playback stopped.
                discoveryPlayer.prepare()
                seekTo(scrubAction.positionMs)
            }
            else -> {}
        }
    }

    fun seekTo(positionMs: Long) {
        // The position is stored on the player in every case, but the seek call is made only when
        // connected. SkipTo and scrub seeks both come through here.
        discoveryPlayer.position = positionMs
        if (discoveryPlayer.isConnected()) {
            discoveryPlayer.seekTo(positionMs)
        }
    }
}
