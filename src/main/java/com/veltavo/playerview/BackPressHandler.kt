package com.veltavo.playerview

import android.view.View
import com.veltavo.common.findActivityFromView
import com.veltavo.videoplayer.common.core.FullscreenMode

internal class BackPressHandler(private val fullScreenHandler: FullScreenHandler) {

    fun handleBackPress(view: View?) {
        val current = fullScreenHandler.currentFullscreenMode()
        // In fullscreen, back only leaves fullscreen; otherwise it reaches the Activity. A null
        // view or missing Activity does nothing.
        if (current is FullscreenMode.LoadingState) {
            fullScreenHandler.setFullscreenMode(FullscreenMode.Off)
        } else if (current is FullscreenMode.Off) {
            view?.let { v ->
                v.findActivityFromView()?.onBackPressed()
            }
        }
    }

}
