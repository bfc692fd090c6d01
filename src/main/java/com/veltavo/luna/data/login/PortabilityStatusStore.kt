/*
 * Relays EUPortabilityStatus values from emitState to observers. Because it is a PublishSubject,
 * it keeps no current value, and subscribers see only values emitted after they subscribe.
 */
package com.veltavo.luna.data.login

import com.veltavo.luna.domain.models.EUPortabilityStatus
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PortabilityStatusStore {

    private val stateSubject: PublishSubject<EUPortabilityStatus> = PublishSubject.create()

    fun observeState(): Observable<EUPortabilityStatus> = stateSubject

    fun emitState(state: EUPortabilityStatus) {
        stateSubject.onNext(state)
    }
}
