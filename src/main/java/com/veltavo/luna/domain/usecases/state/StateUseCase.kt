package com.veltavo.luna.domain.usecases.state

import com.veltavo.luna.data.state.LunaStateMemoryDataSource
import io.reactivex.Observable

/**
 * Emits once each time luna's state is started afresh by init.
 */
class StateUseCase(private val lunaStateMemoryDataSource: LunaStateMemoryDataSource) {
    fun observeChanges(): Observable<Unit> = lunaStateMemoryDataSource.observeChanges()
}
