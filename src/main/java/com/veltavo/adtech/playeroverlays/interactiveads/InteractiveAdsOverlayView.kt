package com.veltavo.adtech.playeroverlays.interactiveads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The player overlay the interactive-ad creative is drawn in; it stands aside once the ad lets
 * playback go on again.
 */
class InteractiveAdsOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun onAdResumed() {
        visibility = GONE
    }

    fun onAdSelectorCompleted() {
        visibility = GONE
    }
}
