package com.veltavo.videoplayer

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Passes each published event to the observers subscribed at that moment; nothing is replayed.
 */
class EventPublisher<T : Any> {

    private val subject: PublishSubject<T> = PublishSubject.create()

    fun publish(event: T) = subject.onNext(event)

    fun onNext(event: T) = subject.onNext(event)

    fun observe(): Observable<T> = subject.hide()
}
