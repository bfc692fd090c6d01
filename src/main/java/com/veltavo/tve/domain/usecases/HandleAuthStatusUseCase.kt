package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.repositories.StatusRepository
import com.veltavo.tve.domain.model.AuthState

/**
 * Sets the shared auth state and posts it to those observing the auth status.
 */
class HandleAuthStatusUseCase(
    private val statusRepository: StatusRepository,
    private val authStateHolder: AuthStateHolder,
) {
    fun updateAuthStatus(state: AuthState) {
        authStateHolder.state = state
        statusRepository.postStatus(state)
    }
}
