/*
 * Exposes the login repository's user profile stream as login states, called through the invoke
 * operator.
 */
package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.repository.LoginRepository
import io.reactivex.Observable

class ObserveUserLoginStateUseCase(private val authRepository: LoginRepository) {
    operator fun invoke(): Observable<LoginState> = authRepository.observeUserProfile()
}
