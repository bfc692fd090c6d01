package com.veltavo.videoplayer.common.events

/**
 * A user action on the player controls, as overlays and analytics see it.
 */
data class PlayerControlsEvent(val action: Action) {
    sealed class Action {
        object Play : Action()
        object Pause : Action()
        data class Seek(val positionMs: Long? = null) : Action()
    }
}
