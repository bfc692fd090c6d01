package com.veltavo.luna.domain.usecases.user

import io.reactivex.Observable

/**
 * Stream of the selected profile id.
 */
interface ObserveProfileChangeUseCase {
    fun observe(): Observable<String>
}
