/*
 * Keeps the latest value in a behavior subject, so each new observer gets it first; publish,
 * accept and onNext all push alike.
 */
package com.veltavo.videoplayer

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the latest value and replays it to each new observer.
 */
class MetadataRelay<T : Any>(initialValue: T? = null) {

    /**
     * With no initial value, value reads null until the first publish.
     */
    private val subject: BehaviorSubject<T> =
        if (initialValue != null) BehaviorSubject.createDefault(initialValue) else BehaviorSubject.create()

    val value: T?
        get() = subject.value

    fun currentValue(): T? = subject.value

    fun publish(value: T) = subject.onNext(value)

    fun accept(value: T) = subject.onNext(value)

    fun onNext(value: T) = subject.onNext(value)

    fun observe(): Observable<T> = subject.hide()
}
