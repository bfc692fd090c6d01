/*
 * Wraps the sign-in SDK's blocking calls in Single.fromCallable, so nothing runs until
 * subscription and each subscription calls the SDK again. An exception thrown by the SDK becomes
 * the single's error.
 */
package com.veltavo.tve.domain.usecases

import android.content.Context
import com.veltavo.ecl.ECL
import io.reactivex.Single

/**
 * The legacy sign-in SDK's calls as deferred singles, so callers choose the thread they run on.
 */
class EclUseCase {
    fun bootstrapAsync(context: Context, realm: String): Single<String> =
        Single.fromCallable { ECL.bootstrap(context, realm) }

    fun authenticateAnonymousAsync(existingToken: String): Single<ECL.Result<Any>> =
        Single.fromCallable { ECL.authenticateAnonymous(existingToken) }

    /**
     * anonymousToken may be null; it is passed through to the SDK unchanged.
     */
    fun authenticateLegacyAsync(legacyToken: String, anonymousToken: String?, isTelevision: Boolean): Single<ECL.Result<Any>> =
        Single.fromCallable { ECL.authenticateLegacy(legacyToken, anonymousToken, isTelevision) }

    /**
     * Unlike the other methods, this call runs at once on the caller's thread.
     */
    fun isSsoDevice(): Boolean = ECL.isSsoDevice()

    fun authenticateSsoAsync(anonymousToken: String?): Single<ECL.Result<Any>> =
        Single.fromCallable { ECL.authenticateSso(anonymousToken) }
}
