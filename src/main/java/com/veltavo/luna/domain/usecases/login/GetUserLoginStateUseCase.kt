package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.repository.LoginRepository

/**
 * The current login state, read from the stored user token.
 */
class GetUserLoginStateUseCase(private val authRepository: LoginRepository) {
    operator fun invoke(): LoginState = authRepository.userProfile
}
