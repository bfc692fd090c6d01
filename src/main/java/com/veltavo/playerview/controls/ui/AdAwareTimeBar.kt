package com.veltavo.playerview.controls.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.veltavo.ads.ssai.CastPositionMapper

/**
 * The controls' time bar: ExoPlayer's time bar, on which the controls mark the ad breaks.
 */
class AdAwareTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {

    /** Maps the bar's stream positions to content time (ad breaks left out). */
    internal var adTimeConversionHandler: CastPositionMapper? = null
        private set

    internal fun setAdTimeConversionHandler(handler: CastPositionMapper) {
        adTimeConversionHandler = handler
    }
}
