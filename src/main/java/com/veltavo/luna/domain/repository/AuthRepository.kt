package com.veltavo.luna.domain.repository

import com.veltavo.luna.data.login.PortabilityStatusStore
import com.veltavo.luna.domain.models.EuPortabilityState
import io.reactivex.Observable

/**
 * The EU-portability state: saved through the status store, which hands it to whoever observes it.
 */
class AuthRepository(private val portabilityStatusStore: PortabilityStatusStore) {

    fun saveState(state: EuPortabilityState) = portabilityStatusStore.emitState(state)

    fun getEuPortabilityState(): Observable<EuPortabilityState> = portabilityStatusStore.observeState()
}
