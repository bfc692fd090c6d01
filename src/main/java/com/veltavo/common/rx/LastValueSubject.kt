package com.veltavo.common.rx

import io.reactivex.a0
import io.reactivex.disposables.c
import io.reactivex.subjects.b
import io.reactivex.subjects.f

/**
 * A pass-through subject that delegates all calls to an encapsulated
 * [b], while allowing access to a local property of its latest value.
 */
public class LastValueSubject<T> : f<T>() {
    public var lastValue: T? = null

    private val subject: b<T> = b.e()

    // region f

    public override fun onComplete(): Unit = subject.onComplete()

    public override fun onError(throwable: Throwable): Unit = subject.onError(throwable)

    public override fun onNext(value: T) {
        subject.onNext(value)
        // Set after delivery, so observers see the value before lastValue reflects it; errors and
        // completion leave it unchanged.
        lastValue = value
    }

    public override fun onSubscribe(disposable: c) {
        subject.onSubscribe(disposable)
    }

    public override fun subscribeActual(observer: a0<in T>) {
        // Observers subscribe to the inner subject, so all events reach them through it.
        subject.subscribe(observer)
    }

    // endregion f
}
