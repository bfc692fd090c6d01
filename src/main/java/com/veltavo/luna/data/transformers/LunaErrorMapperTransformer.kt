/*
 * Rewrites errors on Single, Flowable, Observable and Completable chains: values and completion
 * pass through untouched, while any upstream error is replaced by an error source whose throwable
 * comes from lunaErrorMapper.map. Each apply installs onErrorResumeNext, which hands the throwable
 * to the matching defer helper. That helper builds the error source from a supplier, so mapping
 * runs only when the replacement is subscribed. The nested factory creates typed instances that
 * share one mapper.
 */
package com.veltavo.luna.data.transformers

import com.veltavo.luna.mappers.LunaErrorMapper
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

class LunaErrorMapperTransformer<T>(
    private val lunaErrorMapper: LunaErrorMapper
) : SingleTransformer<T, T>, FlowableTransformer<T, T>, ObservableTransformer<T, T>, CompletableTransformer {

    private fun deferSingleError(throwable: Throwable): SingleSource<out T> {
        // The lambda is the error supplier: if map itself throws, RxJava emits that exception
        // instead, and a null result becomes a NullPointerException.
        return Single.error<T> { mapThrowable(throwable) }
    }

    private fun mapThrowable(throwable: Throwable) = lunaErrorMapper.map(throwable)

    private fun deferFlowableError(throwable: Throwable): Publisher<out T> {
        return Flowable.error<T> { mapThrowableForFlowable(throwable) }
    }

    private fun mapThrowableForFlowable(throwable: Throwable) = lunaErrorMapper.map(throwable)

    private fun deferObservableError(throwable: Throwable): ObservableSource<out T> {
        return Observable.error<T> { mapThrowableForObservable(throwable) }
    }

    private fun mapThrowableForObservable(throwable: Throwable) = lunaErrorMapper.map(throwable)

    private fun deferCompletableError(throwable: Throwable): Completable {
        return Completable.error { mapThrowableForCompletable(throwable) }
    }

    private fun mapThrowableForCompletable(throwable: Throwable) = lunaErrorMapper.map(throwable)

    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream.onErrorResumeNext { throwable: Throwable ->
            deferSingleError(throwable)
        }
    }

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream.onErrorResumeNext { throwable: Throwable ->
            deferFlowableError(throwable)
        }
    }

    override fun apply(upstream: Completable): CompletableSource {
        // The method reference fits because deferCompletableError takes the Throwable and returns
        // a Completable, the CompletableSource this overload expects.
        return upstream.onErrorResumeNext(::deferCompletableError)
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.onErrorResumeNext { throwable: Throwable ->
            deferObservableError(throwable)
        }
    }

    /**
     * The factory holds the mapper so callers choose only the element type; each create call
     * returns a new transformer.
     */
    class LunaErrorMapperTransformerFactory(private val lunaErrorMapper: LunaErrorMapper) {
        fun <T> create() = LunaErrorMapperTransformer<T>(lunaErrorMapper)
    }

}
