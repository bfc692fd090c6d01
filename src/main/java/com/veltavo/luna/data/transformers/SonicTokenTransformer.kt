/*
 * Makes sure the Sonic client holds a token before an upstream call is subscribed.
 * ensureSonicToken reads the stored token and, when it is empty, fetches one from the client and
 * persists it, then hands the result to the client. Each apply chains the upstream after that
 * Single, so a token failure ends the stream without subscribing upstream. The token is not passed
 * into the upstream; the return helpers give it back unchanged.
 */
package com.veltavo.luna.data.transformers

import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.model.SToken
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
import timber.log.Timber

class SonicTokenTransformer<T>(
    private val loginPersistentDataSource: UserTokenStore,
    private val sonicClient: SonicClient
) : SingleTransformer<T, T>, FlowableTransformer<T, T>, ObservableTransformer<T, T>, CompletableTransformer {

    private fun <T> returnUpstreamPublisher(upstream: Flowable<T>, token: String) = upstream

    private fun <T> returnUpstreamObservable(upstream: Observable<T>, token: String) = upstream

    private fun <T> returnRemoteCall(remoteCall: Single<T>, token: String) = remoteCall

    private fun <T> returnUpstreamCompletable(upstream: Completable, token: String) = upstream

    private fun getStoredToken(): String {
        return loginPersistentDataSource.getUserToken()
    }

    private fun fetchRemoteToken() = sonicClient.getToken()

    private fun extractToken(sonicToken: SToken): String {
        Timber.d("Received new token")
        // A missing token in the response becomes an empty string, which is still saved and handed
        // to the client.
        return sonicToken.token.orEmpty()
    }

    private fun saveToken(token: String) {
        loginPersistentDataSource.setUserToken(token)
    }

    private fun isNotEmptyToken(it: String) = it != ""

    private fun setSonicToken(token: String) {
        sonicClient.storeToken(token)
    }

    fun applyLoginToken() {
        sonicClient.clearUserToken(loginPersistentDataSource.getAdobeSubjectToken())
    }

    /**
     * Emits the stored token, or fetches and stores a new one from Sonic when none is stored.
     */
    fun ensureSonicToken(): Single<String> {
        val localSource: Single<String> = Single.fromCallable { getStoredToken() }
        val remoteSource: Single<String> =
            Single.defer { fetchRemoteToken() }
                .map { extractToken(it) }
                .doOnSuccess { saveToken(it) }
        // This runs eagerly when ensureSonicToken is called, which happens inside apply at
        // assembly time, while the two sources above are lazy and run per subscription.
        applyLoginToken()
        return localSource
            .filter { isNotEmptyToken(it) }
            .switchIfEmpty(remoteSource)
            .doOnSuccess { setSonicToken(it) }
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return ensureSonicToken().flatMapObservable { token ->
            returnUpstreamObservable(upstream, token)
        }
    }

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return ensureSonicToken().flatMapPublisher { token ->
            returnUpstreamPublisher(upstream, token)
        }
    }

    override fun apply(upstream: Completable): CompletableSource {
        return ensureSonicToken().flatMapCompletable { token ->
            returnUpstreamCompletable<T>(upstream, token)
        }
    }

    override fun apply(remoteCall: Single<T>): SingleSource<T> {
        return ensureSonicToken().flatMap { token ->
            returnRemoteCall(remoteCall, token)
        }
    }

    /**
     * Holds the token store so callers supply only the client and element type.
     */
    class SonicTokenTransformerFactory(
        private val loginPersistentDataSource: UserTokenStore
    ) {
        fun <T> create(sonicClient: SonicClient) =
            SonicTokenTransformer<T>(loginPersistentDataSource, sonicClient)
    }
}
