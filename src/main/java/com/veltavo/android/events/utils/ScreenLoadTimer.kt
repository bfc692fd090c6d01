package com.veltavo.android.events.utils

import android.os.SystemClock

/** Times a screen's load from the moment content starts loading. */
class ScreenLoadTimer {
    private var contentLoadStart: Long = 0L

    fun setContentLoadStartTimestamp() {
        contentLoadStart = SystemClock.elapsedRealtime()
    }

    fun getContentLoadTime(): Long = SystemClock.elapsedRealtime() - contentLoadStart
}
