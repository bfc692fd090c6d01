/*
 * Contract between the ad overlay logic and its view: the presenter takes player, visibility, data
 * and lifecycle calls, and the view takes visibility, hide, countdown text and learn-more toggles.
 */
package com.veltavo.ads.ssai

import com.veltavo.videoplayer.common.core.PlayerCapability

internal interface AdOverlayPresenter {
    fun setPlayer(player: PlayerCapability)
    fun onVisibilityChanged(visibility: Int)
    fun attachView()
    fun showOverlay(overlayData: OverlayData)
    fun dismissOverlay()
    fun stopCountdown()
    fun onStop()

    interface AdOverlayView {
        fun setOverlayVisibility(visibility: Int)
        fun hideOverlay()
        fun setCountDownText(timeLeft: String)
        fun setLearnMoreTextVisibility(visible: Boolean)
    }
}
