/*
 * Keeps the player view as wide as the screen's shortest side and lets the player set the host
 * activity's requested orientation; attach sizes the view first, then registers the handler.
 */
package com.veltavo.tve.ui.components.views.player

import android.content.Context
import com.veltavo.common.findActivity
import com.veltavo.luna.presentation.VideoContainerView

class PlayerOrientationController(
    private val context: Context,
    private val playerView: VideoContainerView
) {
    private val orientationHandler: (Int, Boolean) -> Unit = { newOrientation, shouldHandleOrientation ->
        applyOrientation(newOrientation, shouldHandleOrientation)
    }

    fun attach() {
        adjustWidthToScreen()
        playerView.setOrientationChangeHandler(orientationHandler)
    }

    private fun applyOrientation(
        newOrientation: Int,
        shouldHandleOrientation: Boolean
    ) {
        if (shouldHandleOrientation) {
            context.findActivity()?.requestedOrientation = newOrientation
        }
    }

    fun adjustWidthToScreen() {
        playerView.layoutParams = playerView.layoutParams.apply {
            // Density turns dp into pixels: 360dp at density 3.0 gives 1080px, so the width is the
            // same in either orientation.
            width = playerView.context.resources.configuration.smallestScreenWidthDp
                .times(playerView.context.resources.displayMetrics.density)
                .toInt()
        }
    }
}
