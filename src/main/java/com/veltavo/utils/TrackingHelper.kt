package com.veltavo.utils

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * The position-tracking tick the player's section trackers sample the playhead on.
 */
class TrackingHelper(
    private val intervalMs: Long = 1_000L,
    private val scheduler: Scheduler = AndroidSchedulers.mainThread()
) {
    fun ticks(): Observable<Long> = Observable.interval(0L, intervalMs, TimeUnit.MILLISECONDS, scheduler)
}
