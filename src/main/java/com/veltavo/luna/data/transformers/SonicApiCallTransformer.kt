/*
 * Wraps Sonic API calls of all four reactive kinds in a token step followed by a retry policy.
 * Each apply composes the upstream with a fresh SonicTokenTransformer bound to the given client,
 * so the call is subscribed only after a token is in place. It then attaches retry driven by
 * sonicRetryHandler.
 */
package com.veltavo.luna.data.transformers

import com.veltavo.luna.data.SonicRetryPredicate
import com.veltavo.luna.data.transformers.SonicTokenTransformer.SonicTokenTransformerFactory
import com.veltavo.sonicclient.SonicClient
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

class SonicApiCallTransformer<T>(
    private val sonicTokenTransformerFactory: SonicTokenTransformerFactory,
    private val sonicRetryHandler: SonicRetryPredicate,
    private val sonicClient: SonicClient
) : SingleTransformer<T, T>, FlowableTransformer<T, T>, ObservableTransformer<T, T>, CompletableTransformer {

    /**
     * Declares its own T, which shadows the class parameter, so each apply passes the type
     * explicitly.
     */
    fun <T> ensureTokenTransformer(): SonicTokenTransformer<T> = sonicTokenTransformerFactory.create<T>(sonicClient)

    override fun apply(upstream: Single<T>): SingleSource<T> {
        // Retry comes after compose, so every resubscription reruns the token step, either the
        // stored lookup or a remote fetch, before calling upstream again. Retrying stops once
        // sonicRetryHandler rejects a failure, and that error passes downstream.
        return upstream
            .compose(ensureTokenTransformer<T>())
            .retry(sonicRetryHandler)
    }

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream
            .compose(ensureTokenTransformer<T>())
            .retry(sonicRetryHandler)
    }

    override fun apply(upstream: Completable): CompletableSource {
        return upstream
            .compose(ensureTokenTransformer<T>())
            .retry(sonicRetryHandler)
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .compose(ensureTokenTransformer<T>())
            .retry(sonicRetryHandler)
    }

    /**
     * Binds the shared token factory and retry predicate, leaving the caller to supply the client.
     */
    class SonicApiCallTransformerFactory(
        private val sonicTokenTransformerFactory: SonicTokenTransformerFactory,
        private val sonicRetryHandler: SonicRetryPredicate
    ) {
        fun <T> create(sonicClient: SonicClient) =
            SonicApiCallTransformer<T>(sonicTokenTransformerFactory, sonicRetryHandler, sonicClient)
    }

}
