package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.data.login.UserTokenStore

/**
 * The stored sonic token of the session.
 */
class GetUserTokenUseCase(private val repository: UserTokenStore) {
    operator fun invoke(): String = repository.getUserToken()
}
