package com.veltavo.sonicclient

import com.github.jasminb.jsonapi.JSONAPIDocument
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Transformer that applies the error handling, passes each incoming [JSONAPIDocument] to the
 * meta parser and extracts its data.
 *
 * @property errorHandlerTransformer the [ErrorHandlingTransformer2] to handle any runtime errors with
 * the incoming [JSONAPIDocument]
 * @property metaParser the [MetaHeaderTransformer] for extracting the meta data from the
 * incoming [JSONAPIDocument]
 */
class MetaParsingTransformer<T>(
    private val errorHandlerTransformer: ErrorHandlingTransformer2<JSONAPIDocument<T>>,
    private val metaParser: MetaHeaderTransformer
) : SingleTransformer<JSONAPIDocument<T>, T>,
    FlowableTransformer<JSONAPIDocument<T>, T> {
    override fun apply(upstream: Single<JSONAPIDocument<T>>): SingleSource<T> = upstream
        .compose(errorHandlerTransformer)
        .doOnSuccess { metaParser.parse(it) }
        .map { it.get()!! }
        .subscribeOn(Schedulers.io())

    override fun apply(upstream: Flowable<JSONAPIDocument<T>>): Publisher<T> = upstream
        .compose(errorHandlerTransformer)
        .doOnNext { metaParser.parse(it) }
        .map { it.get()!! }
        .subscribeOn(Schedulers.io())
}
