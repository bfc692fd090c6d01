package com.veltavo.player.cast.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Schedulers the track managers observe on.
 */
class SchedulerProvider {
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
