package com.veltavo.common.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A pass-through subject that delegates all calls to an encapsulated
 * [PublishSubject], while allowing access to a local property of its latest value.
 */
public class LastValueSubject<T : Any> : Subject<T>() {
    public var lastValue: T? = null

    private val subject: PublishSubject<T> = PublishSubject.create()

    // region f

    public override fun onComplete(): Unit = subject.onComplete()

    public override fun onError(throwable: Throwable): Unit = subject.onError(throwable)

    public override fun onNext(value: T) {
        subject.onNext(value)
        // Set after delivery, so observers see the value before lastValue reflects it; errors and
        // completion leave it unchanged.
        lastValue = value
    }

    public override fun onSubscribe(disposable: Disposable) {
        subject.onSubscribe(disposable)
    }

    public override fun subscribeActual(observer: Observer<in T>) {
        // Observers subscribe to the inner subject, so all events reach them through it.
        subject.subscribe(observer)
    }

    public override fun hasObservers(): Boolean = subject.hasObservers()

    public override fun hasThrowable(): Boolean = subject.hasThrowable()

    public override fun hasComplete(): Boolean = subject.hasComplete()

    public override fun getThrowable(): Throwable? = subject.throwable

    // endregion f
}
