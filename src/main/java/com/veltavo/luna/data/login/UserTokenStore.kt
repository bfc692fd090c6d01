/*
 * Stores the user token and a separate Adobe subject token, and derives a LoginState from the user
 * token through TokenInfoExtractor. getUserStatus reads the token once, while observeUserStatus
 * follows changes reported for the token key.
 */
package com.veltavo.luna.data.login

import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.domain.models.LoginState
import io.reactivex.Observable

class UserTokenStore(
    private val lunaPersistentStore: LunaPersistentStore,
    private val tokenInfoExtractor: TokenInfoExtractor,
) {
    fun getAdobeSubjectToken() =
        lunaPersistentStore.getString(ADOBE_SUBJECT_TOKEN_KEY, "")

    fun getUserToken() =
        lunaPersistentStore.getString(USER_TOKEN_KEY, "")

    fun getUserStatus(): LoginState {
        val token = lunaPersistentStore.getString(USER_TOKEN_KEY, "")
        return resolveUserStatus(token)
    }

    /**
     * The start value is computed when this method is called, not at subscription.
     * distinctUntilChanged drops repeats, so replacing one logged-in token with another emits
     * nothing.
     */
    fun observeUserStatus(): Observable<LoginState> =
        lunaPersistentStore.observeKey<String>(USER_TOKEN_KEY)
            .map { token -> resolveUserStatus(token) }
            .startWith(getUserStatus())
            .distinctUntilChanged()

    fun setUserToken(token: String) {
        lunaPersistentStore.putString(USER_TOKEN_KEY, token)
    }

    fun clearUserToken() {
        lunaPersistentStore.remove(USER_TOKEN_KEY)
    }

    fun clearAdobeSubjectToken() {
        lunaPersistentStore.remove(ADOBE_SUBJECT_TOKEN_KEY)
    }

    /**
     * A token counts as logged in only when the extractor finds "anonymous" set to false. The
     * empty default token has no second dot-separated part, so it is read as anonymous and gives
     * LoggedOutState.
     */
    fun resolveUserStatus(token: String): LoginState =
        if (tokenInfoExtractor.extractTokenInfo(token).isAnonymousToken) {
            LoginState.LoggedOutState
        } else {
            LoginState.LoggedInState
        }

    companion object {
        private const val USER_TOKEN_KEY = "USER_TOKEN"
        private const val ADOBE_SUBJECT_TOKEN_KEY = "ADOBE_SUBJECT_TOKEN"
    }
}
