package com.veltavo.tve.utils

import android.os.Handler
import android.os.Looper
import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.templateengine.PageLoadRequestListener
import java.util.Date

internal class RefreshScheduler(
    private val pageRequestListener: PageLoadRequestListener,
    private val handler: Handler = Handler(Looper.getMainLooper()),
) {

    /**
     * The same runnable instance is always posted, so removeCallbacks cancels every pending
     * refresh.
     */
    private val refreshRunnable = Runnable {
        pageRequestListener.onPageLoadRequest(null)
    }

    fun cancelRefresh() {
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * Schedules the page to refresh at play start
     */
    fun scheduleRefreshFromStart(scheduleStart: Date?) {
        // Each schedule call replaces any earlier one; at most one refresh is pending.
        cancelRefresh()
        // A start time in the past gives a delay of 0, so the refresh fires after just the 30
        // second margin.
        val delay = scheduleStart?.run {
            time - Date().time
        }?.coerceAtLeast(0L)
        // only schedule a refresh if holding page has a start time
        delay?.let { delayMs ->
            handler.postDelayed(refreshRunnable, delayMs + 30000)
        }
    }

    /**
     * Schedules the page to refresh at schedule end
     */
    fun scheduleRefreshFromEnd(scheduleEnd: Date?) {
        cancelRefresh()
        // Unlike the start variant, no 30 second margin is added here.
        val delay = scheduleEnd?.run {
            time - Date().time
        }?.coerceAtLeast(0L)
        // only schedule a refresh if holding page has an end time,
        delay?.let { delayMs ->
            handler.postDelayed(refreshRunnable, delayMs)
        }
    }

    /**
     * Schedules the page to refresh at [scheduleEnd] + 30 seconds.
     * [scheduleEnd] is expressed in milliseconds.
     */
    fun scheduleRefreshAtTime(scheduleEnd: Long) {
        cancelRefresh()
        // A Long is never null, so this check always passes; e.g. an end 10 s ago posts after 30
        // s.
        if (scheduleEnd.isNotNull()) {
            val delay = (scheduleEnd - Date().time).coerceAtLeast(0L)
            handler.postDelayed(refreshRunnable, delay + 30000)
        }
    }

    /**
     * Schedules the Holding page to refresh at schedule end if is a media holding page
     */
    fun scheduleRefreshForVideo(video: Video) {
        cancelRefresh()
        // Non-listing videos only cancel the pending refresh and schedule nothing.
        if (video.isListing && video.scheduleEnd.isNotNull()) {
            video.scheduleEnd?.run {
                time - Date().time

            }?.coerceAtLeast(0L)?.run {
                // only schedule a refresh if holding page has an end time,
                handler.postDelayed(refreshRunnable, this + 30000)
            }
        }
    }
}
