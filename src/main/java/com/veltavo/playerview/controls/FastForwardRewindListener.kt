package com.veltavo.playerview.controls

import android.view.View
import com.veltavo.videoplayer.PlayerLayoutIds

/**
 * Sends the controls' fast-forward and rewind clicks to the dispatcher. Each further click in the
 * same direction raises the speed factor by one, up to maxSpeedFactor; a click the other way
 * starts again at 1.
 */
class FastForwardRewindListener(
    private val playerControlsDispatcher: PlayerControlsDispatcher,
    private val maxSpeedFactor: Int = 3
) {
    private var fastForwardButton: View? = null
    private var rewindButton: View? = null
    private var speedFactor = 0
    private var forward = true

    fun attach(parent: View) {
        fastForwardButton = parent.findViewById<View>(PlayerLayoutIds.fastForwardButton)?.apply {
            setOnClickListener { playerControlsDispatcher.dispatch(PlayerControlsDispatcher.PlayerAction.FastForward(nextSpeed(true))) }
        }
        rewindButton = parent.findViewById<View>(PlayerLayoutIds.rewindButton)?.apply {
            setOnClickListener { playerControlsDispatcher.dispatch(PlayerControlsDispatcher.PlayerAction.Rewind(nextSpeed(false))) }
        }
    }

    private fun nextSpeed(isForward: Boolean): Int {
        speedFactor = if (isForward == forward) minOf(speedFactor + 1, maxSpeedFactor) else 1
        forward = isForward
        return speedFactor
    }

    fun release() {
        fastForwardButton?.setOnClickListener(null)
        rewindButton?.setOnClickListener(null)
        fastForwardButton = null
        rewindButton = null
        speedFactor = 0
    }
}
