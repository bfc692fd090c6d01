package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.domain.repository.LoginRepository
import io.reactivex.Completable

/**
 * Ends the session: the repository logs out at sonic and keeps the token it answers with.
 */
class LoginSessionUseCase(private val authRepository: LoginRepository) {
    operator fun invoke(): Completable = authRepository.logout()
}
