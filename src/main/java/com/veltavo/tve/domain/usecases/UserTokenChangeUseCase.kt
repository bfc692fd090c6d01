/*
 * Compares the two stored tokens and reports a change when the first is non-empty and differs from
 * the second. In some cases it stores the second token as the sonic token.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.repositories.SplashSessionRepository
import io.reactivex.Single

/**
 * UseCase responsible to retrieving the sonic token changes state from the repository
 */
class UserTokenChangeUseCase(
    private val splashUserTokenRepository: SplashSessionRepository
) {
    fun hasUserTokenChanged(): Single<Boolean> {
        val tokenPair = splashUserTokenRepository.getTokenPair()
        val hasChanged = tokenPair.first != "" && tokenPair.first != tokenPair.second
        val areTokensEmpty = tokenPair.first == ""

        // The second token is stored when a change is detected or the first is empty. For example,
        // ("", "x") stores "x" but still reports false.
        if (hasChanged || areTokensEmpty) {
            splashUserTokenRepository.setSonicToken(tokenPair.second)
        }
        return Single.just(hasChanged)
    }
}
