/*
 * Small Rx helpers that project a stream of pairs onto their first or second elements, and turn a
 * millisecond count into a one-shot timer on a given scheduler.
 */
package com.veltavo.olof.common

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit

internal fun <A, B> Observable<Pair<A, B>>.mapFirsts() =
    map(Pair<A, B>::first)

internal fun <A, B> Observable<Pair<A, B>>.mapSeconds() =
    map(Pair<A, B>::second)

internal fun Long.toTimer(scheduler: Scheduler): Single<Long> {
    return Single.timer(
        this,
        TimeUnit.MILLISECONDS,
        scheduler
    )
}
