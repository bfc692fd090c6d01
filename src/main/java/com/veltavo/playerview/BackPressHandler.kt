/*
 * Decides what a back press does from the fullscreen state: while fullscreen shows, it leaves
 * fullscreen, and otherwise it passes the press to the hosting activity.
 */
package com.veltavo.playerview

import android.view.View
import com.veltavo.common.activity
import com.veltavo.videoplayer.common.core.FullScreenMode

internal class BackPressHandler(private val fullScreenHandler: FullScreenHandler) {

    fun handleBackPress(view: View?) {
        val current = fullScreenHandler.currentFullscreenMode()
        if (current is FullScreenMode.LoadingState) {
            fullScreenHandler.setFullscreenMode(FullScreenMode.Off)
        } else if (current is FullScreenMode.Off) {
            // A null view outside fullscreen makes the press do nothing.
            view?.let { v ->
                v.activity?.onBackPressed()
            }
        }
    }

}
