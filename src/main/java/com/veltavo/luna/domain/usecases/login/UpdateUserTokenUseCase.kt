/*
 * Saves a token through the login repository and returns whatever saveToken returns.
 */
package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.domain.repository.LoginRepository

class UpdateUserTokenUseCase(private val authRepository: LoginRepository) {
    fun updateUserToken(token: String) = authRepository.saveToken(token)
}
