package com.veltavo.playerview.controls.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar

/**
 * The controls' time bar: ExoPlayer's time bar, on which the controls mark the ad breaks.
 */
class AdAwareTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr)
