// Stand-in for the toLiveData() extension of androidx.lifecycle:lifecycle-reactivestreams-ktx, which Maven
// Central serves only at a lifecycle version newer than the build's. Subscribes while the LiveData has
// active observers and posts each item; an error is thrown, as the library does.
package androidx.lifecycle

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.atomic.AtomicReference

fun <T> Publisher<T>.toLiveData(): LiveData<T> = PublisherLiveData(this)

private class PublisherLiveData<T>(private val publisher: Publisher<T>) : LiveData<T>() {
    private val current = AtomicReference<Subscription?>()

    override fun onActive() {
        publisher.subscribe(object : Subscriber<T> {
            override fun onSubscribe(s: Subscription) {
                if (current.compareAndSet(null, s)) s.request(Long.MAX_VALUE) else s.cancel()
            }

            override fun onNext(item: T) = postValue(item)

            override fun onError(t: Throwable) {
                current.set(null)
                throw RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream and propagated as state", t)
            }

            override fun onComplete() {
                current.set(null)
            }
        })
    }

    override fun onInactive() {
        current.getAndSet(null)?.cancel()
    }
}
