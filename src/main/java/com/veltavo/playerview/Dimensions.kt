package com.veltavo.playerview

import android.content.res.Resources

/** This many density-independent pixels, in pixels of the screen. */
val Int.toPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
