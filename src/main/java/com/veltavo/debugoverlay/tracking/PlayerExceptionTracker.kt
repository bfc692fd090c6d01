/*
 * Records player errors as debug info, but only while the debug view is visible. start listens to
 * the view manager's debug state. A visible state subscribes to the player's state stream, and a
 * hidden state clears that subscription. Each VideoError is tracked under "Exception" with its
 * full stack trace as text.
 */
package com.veltavo.debugoverlay.tracking

import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.debugoverlay.DebugOverlayConfig
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.disposables.CompositeDisposable

internal class PlayerExceptionTracker(
    private val exoPlayerEventHandler: PlayerEventListener,
    private val extraDebugInfoHelper: DebugInfoTracker,
    private val playerDebugViewManager: PlayerDebugViewManager
) : DebugTracker {

    private val configDisposables = CompositeDisposable()
    private val stateDisposables = CompositeDisposable()

    private fun isEnableState(config: DebugOverlayConfig): Boolean {
        return config is DebugOverlayConfig.DebugVisibilityState
    }

    /**
     * Only DebugVisibilityState configs reach the handler, which makes the cast in onDebugConfigChanged
     * hold.
     */
    override fun start() {
        configDisposables.addAll(
            playerDebugViewManager.observeDebugState()
                .filter { isEnableState(it) }
                .subscribe { onDebugConfigChanged(it) }
        )
    }

    private fun onDebugConfigChanged(debugOverlayConfig: DebugOverlayConfig) {
        val enable = (debugOverlayConfig as DebugOverlayConfig.DebugVisibilityState).visible
        if (enable) {
            // The state subscription goes into stateDisposables, so a later hidden state can drop
            // it without touching the config subscription.
            exoPlayerEventHandler.playerStates.subscribe(::onStateChanged)
                .addTo(stateDisposables)
        } else {
            stateDisposables.clear()
        }
    }

    /**
     * Player events other than VideoError are ignored.
     */
    private fun onStateChanged(videoPlayerState: PlayerEvent2) {
        if (videoPlayerState is PlayerEvent2.VideoError) {
            extraDebugInfoHelper.track(
                "Exception",
                DebugInfo.TextInfo(videoPlayerState.exception.stackTraceToString())
            )
        }
    }

    /**
     * Clearing both containers stops the visibility listener and the error listener, and clear
     * leaves the containers usable if start is called again.
     */
    override fun release() {
        configDisposables.clear()
        stateDisposables.clear()
    }
}
