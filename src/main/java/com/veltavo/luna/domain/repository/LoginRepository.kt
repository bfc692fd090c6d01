/*
 * Keeps the user token and login status in the local token store in step with the Sonic
 * repository. saveToken writes the token to both. logout reads the current Sonic token, saves it
 * again and clears any stored Adobe subject token. None of this runs until the Completable that
 * logout returns is subscribed.
 */
package com.veltavo.luna.domain.repository

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.network.AuthenticationDataSource
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.sonicclient.model.SToken
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable

class LoginRepository(
    private val loginPersistentDataSource: UserTokenStore,
    private val sonicRepository: SonicApiRepository,
    private val authenticationDataSource: AuthenticationDataSource
) {

    val sessionToken: String
        get() = loginPersistentDataSource.getUserToken()

    fun observeUserProfile(): Observable<LoginState> {
        return loginPersistentDataSource.observeUserStatus()
    }

    val userProfile: LoginState
        get() = loginPersistentDataSource.getUserStatus()

    fun saveToken(token: String) {
        // Both writes are needed so that the persisted token and the token the repository sends
        // stay the same.
        loginPersistentDataSource.setUserToken(token)
        sonicRepository.setSonicUserToken(token)
    }

    fun logout(): Completable {
        return sonicRepository.token
            .flatMapCompletable { sonicToken -> logoutWithToken(sonicToken) }
    }

    fun clearSessionIfLoggedIn() {
        val adobeSubjectToken = loginPersistentDataSource.getAdobeSubjectToken()

        // An empty subject token counts as no session, so nothing is cleared.
        if (adobeSubjectToken.isNotEmpty()) {
            loginPersistentDataSource.clearAdobeSubjectToken()
            sonicRepository.setAdobeSubjectToken("")
        }
    }

    private fun logoutWithToken(sonicToken: SToken): CompletableSource {
        return Completable.fromAction { storeTokenAndClear(sonicToken) }
    }

    private fun storeTokenAndClear(sonicToken: SToken) {
        // A null token is saved as an empty string.
        saveToken(sonicToken.token.orEmpty())
        clearSessionIfLoggedIn()
    }
}
