/*
 * Implements the user cache repository on local stores: logout wipes the stored user token and
 * Adobe subject token from the token store, and the selected profile id is streamed straight from
 * the profile store.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.repository.mappers.SonicUserMapper
import com.veltavo.luna.domain.repository.UserCacheRepository
import io.reactivex.Completable
import io.reactivex.Observable

internal class SessionRepository(
    private val loginPersistentDataSource: UserTokenStore,
    private val userPersistentDataSource: UserProfileStore,
    private val sonicRepository: SonicApiRepository,
    private val sUserToUserMapper: SonicUserMapper
) : UserCacheRepository {

    private fun clearSession() {
        loginPersistentDataSource.clearUserToken()
        loginPersistentDataSource.clearAdobeSubjectToken()
    }

    override fun observeSelectedProfileId(): Observable<String> = userPersistentDataSource.observeSelectedProfileId()

    override fun logout(): Completable {
        // fromAction defers the wipe until subscription, so nothing is cleared unless the result
        // is subscribed, and each subscription clears again.
        return Completable.fromAction { clearSession() }
    }
}
