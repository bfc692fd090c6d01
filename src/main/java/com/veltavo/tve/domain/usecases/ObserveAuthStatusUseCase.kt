/*
 * Exposes the status repository's auth-state LiveData as read-only, so observers cannot post
 * states through it.
 */
package com.veltavo.tve.domain.usecases

import androidx.lifecycle.LiveData
import com.veltavo.tve.data.repositories.StatusRepository
import com.veltavo.tve.domain.model.AuthState

class ObserveAuthStatusUseCase(private val statusRepository: StatusRepository) {
    val authStatus: LiveData<AuthState>
        get() = statusRepository.statusLiveData
}
