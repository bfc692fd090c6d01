/*
 * Turns a nonce request into a nonce string on the computation scheduler. getNonce first asks the
 * request provider for a request, then starts an asynchronous load with the loader from
 * NonceLoaderProvider. On success, the loaded object is kept for the lifecycle calls and its
 * string is emitted. On failure, the error is logged and emitted as a NonceRequestException.
 */
package com.veltavo.adtech.googlepal.adapter

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.remotelogging.models.AdTechRemoteLog
import com.veltavo.adtech.core.remotelogging.models.RemoteLogLevel
import com.google.ads.interactivemedia.pal.d
import com.google.ads.interactivemedia.pal.e
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

class NonceManager(
    private val nonceLoaderProvider: NonceLoaderProvider,
    private val nonceRequestProvider: NonceRequestProvider,
    private val remoteLogger: RemoteLogger?,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default()
) : NonceSource, NonceLifecycle {
    /**
     * Holds the most recently loaded nonce object. It is null until a load succeeds and is
     * replaced on each later success.
     */
    private var nonce: d? = null

    /**
     * The lifecycle calls forward to the stored nonce and do nothing before the first successful
     * load.
     */
    override fun pause() {
        nonce?.b()
    }

    override fun resume() {
        nonce?.c()
    }

    override fun destroy() {
        nonce?.d()
    }

    /**
     * If build completes empty, no load starts and the result is empty. If build fails, no load
     * starts and the error passes through.
     */
    override fun getNonce(): Maybe<String> =
        nonceRequestProvider.build().flatMap { nonceRequest -> scheduleNonceLoad(nonceRequest) }

    private fun scheduleNonceLoad(nonceRequest: e) =
        Maybe
            .create<String> { emitter ->
                requestNonce(nonceRequest, emitter)
            }.subscribeOn(schedulerProvider.computation())

    private fun requestNonce(
        nonceRequest: e,
        emitter: MaybeEmitter<String>
    ) {
        // If getNonceLoader returns null, the whole ?. chain yields null. The elvis then fails the
        // emitter with NullNonceLoader, so the Maybe does not stay pending.
        nonceLoaderProvider.getNonceLoader()?.a(nonceRequest)
            ?.addOnSuccessListener { loadedNonce ->
                onNonceLoaded(emitter, loadedNonce)
            }?.addOnFailureListener { exception ->
                onNonceError(emitter, exception)
            } ?: emitter.onError(NonceRequestException.NullNonceLoader())
    }

    private fun onNonceLoaded(
        emitter: MaybeEmitter<String>,
        loadedNonce: d
    ) {
        nonce = loadedNonce
        emitter.onSuccess(loadedNonce.a())
    }

    private fun onNonceError(
        emitter: MaybeEmitter<String>,
        exception: Exception
    ) {
        remoteLogger?.log(
            AdTechRemoteLog(
                level = RemoteLogLevel.ERROR,
                message = "Failed to generate nonce: $exception",
                category = "google_pal",
                type = "nonce_manager_error"
            )
        )
        emitter.onError(NonceRequestException.NonceLoaderError(exception))
    }
}
