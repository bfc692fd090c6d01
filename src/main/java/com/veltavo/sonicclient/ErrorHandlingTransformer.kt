/*
 * Wraps Single, Flowable and Completable streams so that any upstream error is first passed to the
 * ErrorHandler and subscription happens on the io scheduler. doOnError only observes the error: it
 * still reaches downstream subscribers, so callers must handle it too.
 */
package com.veltavo.sonicclient

import com.veltavo.sonicclient.handlers.ErrorHandler
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Error Handling transformer that passes every error of the upstream to the [ErrorHandler]
 * and subscribes on the io scheduler.
 *
 * @property errorHandler an [ErrorHandler] implementation
 */
class ErrorHandlingTransformer2<T>(private val errorHandler: ErrorHandler) : SingleTransformer<T, T>,
    FlowableTransformer<T, T>, CompletableTransformer {
    override fun apply(upstream: Single<T>): SingleSource<T> = upstream
        .subscribeOn(Schedulers.io())
        .doOnError { error -> errorHandler.handle(error) }
        .subscribeOn(Schedulers.io())

    override fun apply(upstream: Flowable<T>): Publisher<T> = upstream
        .subscribeOn(Schedulers.io())
        .doOnError { error -> errorHandler.handle(error) }
        .subscribeOn(Schedulers.io())

    /**
     * The Completable variant wraps its stream the same way, with a single subscribeOn.
     */
    override fun apply(upstream: Completable): CompletableSource = upstream
        .doOnError { error -> errorHandler.handle(error) }
        .subscribeOn(Schedulers.io())
}
