package com.veltavo.utils

import com.veltavo.playerview.controls.PlayerControlsDispatcher.PlayerAction
import com.veltavo.videoplayer.common.events.PlayerControlsEvent

/**
 * Maps what the user did on the controls to the control event analytics and overlays listen to:
 * pause and stop are a pause, moves of the playhead a seek (with the target when the action names
 * one), everything else a play.
 */
object AnalyticsMapper {
    fun map(action: PlayerAction): PlayerControlsEvent = PlayerControlsEvent(
        when (action) {
            PlayerAction.Pause, PlayerAction.Stop -> PlayerControlsEvent.Action.Pause
            is PlayerAction.SkipTo -> PlayerControlsEvent.Action.Seek(action.positionMs)
            is PlayerAction.Scrub -> PlayerControlsEvent.Action.Seek(action.scrubAction?.positionMs)
            is PlayerAction.FastForward, is PlayerAction.Rewind, PlayerAction.SeekToLive, PlayerAction.GoLive ->
                PlayerControlsEvent.Action.Seek()
            else -> PlayerControlsEvent.Action.Play
        }
    )
}
