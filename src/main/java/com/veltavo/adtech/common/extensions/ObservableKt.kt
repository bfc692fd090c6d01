package com.veltavo.adtech.common.extensions

import com.veltavo.adtech.common.LastValueCombiner
import com.veltavo.adtech.common.ToPairCombiner
import com.veltavo.adtech.common.extensions.Observable

internal fun <T> T.toObservable(): Observable<T> = Observable.just<T>(this)

/**
 * Emits only when this source emits, pairing each value with the latest from other; values before
 * other has emitted are dropped.
 */
internal fun <U, R> Observable<U>.withLatestPaired(
    other: Observable<R>
): Observable<Pair<U, R>> = withLatestFrom(other, ToPairCombiner())

/**
 * Like withLatestPaired but keeps only other's latest value, using this source purely as the
 * trigger.
 */
internal fun <U, R> Observable<U>.withLatestSecond(
    other: Observable<R>
): Observable<R> = withLatestFrom(other, LastValueCombiner())
