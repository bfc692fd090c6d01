package com.veltavo.presenter

/**
 * Host lifecycle events the player reacts to.
 */
sealed class PlayerEvent {
    object Create : PlayerEvent()
    object Foreground : PlayerEvent()
    object Resume : PlayerEvent()
    object Pause : PlayerEvent()
    object Background : PlayerEvent()
    object Destroy : PlayerEvent()
}
