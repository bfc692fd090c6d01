/*
 * Translates page load states into auth states, saves each through the AuthRepository, and then
 * signals the save by setting updated to Unit.
 */
package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.domain.repository.AuthRepository

class RepositoryViewModel(private val euPortabilityRepository: AuthRepository) : ViewModel() {
    val updated = MutableLiveData<Unit>()

    /**
     * Only Idle and Loading map to auth states; any other state is ignored, with no save and no
     * signal.
     */
    fun handleStatus(status: PageLoadState) {
        when (status) {
            is PageLoadState.Idle -> updateState(AuthState.Idle)
            is PageLoadState.Loading -> updateState(AuthState.Loading)
            else -> {
            }
        }
    }


    fun updateState(state: AuthState) {
        euPortabilityRepository.saveState(state)
        updated.value = Unit
    }
}
