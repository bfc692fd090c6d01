/*
 * Rx helpers that wrap a value as a one-item Observable, or sample another Observable's latest
 * value.
 */
package com.veltavo.adtech.common.extensions

import com.veltavo.adtech.common.LastValueCombiner
import com.veltavo.adtech.common.ToPairCombiner
import io.reactivex.Observable

internal fun <T> T.toObservable(): Observable<T> = Observable.just<T>(this)

/**
 * Upstream items that arrive before other has emitted anything are dropped by withLatestFrom.
 */
internal fun <U : Any, R : Any> Observable<U>.withLatestPaired(
    other: Observable<R>
): Observable<Pair<U, R>> = withLatestFrom(other, ToPairCombiner<U, R>())

internal fun <U : Any, R : Any> Observable<U>.withLatestSecond(
    other: Observable<R>
): Observable<R> = withLatestFrom(other, LastValueCombiner<U, R>())
