/*
 * Decides whether a failed Sonic call is retried: only an Unauthorized error on the first attempt,
 * after wiping the stored user and Adobe subject tokens.
 */
package com.veltavo.luna.data

import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.sonicclient.rx.SonicException
import com.veltavo.videoplayer.common.errors.PlayerError
import io.reactivex.functions.BiPredicate
import timber.log.Timber

class SonicRetryPredicate(
    private val loginPersistentDataSource: UserTokenStore,
    private val sonicErrorMapper: SonicErrorMapper
) : BiPredicate<Int, Throwable> {
    override fun test(count: Int, throwable: Throwable): Boolean {
        val sonicError = throwable as? SonicException
        val error = sonicError?.let { sonicErrorMapper.map(it) }
        // With count 1 and Unauthorized this is true; at count 2 it is false, so at most one
        // retry. Non-Sonic throwables map to null and never retry.
        val shouldRetry = count <= 1 && error is PlayerError.Unauthorized

        if (shouldRetry) {
            loginPersistentDataSource.clearUserToken()
            loginPersistentDataSource.clearAdobeSubjectToken()
        }

        Timber.e("Sonic API call failed. Tried $count times. [shouldRetry? $shouldRetry]")
        return shouldRetry
    }
}
