/*
 * Exposes the EU portability state stream, taken from the auth repository once at construction, so
 * every read returns that same Observable.
 */
package com.veltavo.luna.domain.usecases.subscriptions

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.models.EuPortabilityState
import com.veltavo.luna.domain.repository.AuthRepository
import io.reactivex.Observable

class EuPortabilityUseCase(
    val sonicRepository: SonicApiRepository,
    euPortabilityRepository: AuthRepository
) {
    val euPortabilityState: Observable<EuPortabilityState> =
        euPortabilityRepository.getEuPortabilityState()
}
