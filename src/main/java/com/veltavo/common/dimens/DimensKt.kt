package com.veltavo.common.dimens

import android.content.res.Resources
import kotlin.math.roundToInt

/** Pixels of this device's screen in density-independent pixels. */
fun pixelToDp(pixels: Int): Int = (pixels / Resources.getSystem().displayMetrics.density).roundToInt()
