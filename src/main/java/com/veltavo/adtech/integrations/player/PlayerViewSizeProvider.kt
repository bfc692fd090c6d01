/*
 * Reports the pixel size of the player layout held through a weak reference. With no layout set,
 * or once the reference is cleared, both dimensions are 0.
 */
package com.veltavo.adtech.integrations.player

import android.widget.FrameLayout
import com.veltavo.adtech.common.Dimensions
import java.lang.ref.WeakReference

class PlayerViewSizeProvider : com.veltavo.adtech.core.services.PlayerViewSizeProvider {

    private var playerView: WeakReference<FrameLayout>? = null

    fun setPlayerView(playerView: WeakReference<FrameLayout>?) {
        this.playerView = playerView
    }

    override fun getPlayerViewSize(): Dimensions {
        val playerView = this.playerView
        return if (playerView == null) {
            Dimensions(0, 0)
        } else {
            val playerViewRef = playerView.get()
            Dimensions(playerViewRef?.width ?: 0, playerViewRef?.height ?: 0)
        }
    }
}
