/*
 * Turns a Duration into RxJava sources on a Scheduler: the timers emit 0L once after the delay,
 * while interval2 emits 0, 1, 2 and so on, once per period, starting after one period.
 */
package com.veltavo.adtech.common.extensions

import com.veltavo.adtech.common.Duration
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler

@JvmSynthetic
internal fun Duration.flowableTimer(scheduler: Scheduler): Flowable<Long> =
    Flowable.timer(time.value, time.unit, scheduler)

@JvmSynthetic
internal fun Duration.interval2(scheduler: Scheduler): Observable<Long> =
    Observable.interval(time.value, time.unit, scheduler)

@JvmSynthetic
internal fun Duration.timer2(scheduler: Scheduler): Observable<Long> = Observable.timer(time.value, time.unit, scheduler)
