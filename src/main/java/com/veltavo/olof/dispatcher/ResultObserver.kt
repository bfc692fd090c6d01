/*
 * Contract that turns backlog updates into system logs, which the pipeline exposes as results.
 */
package com.veltavo.olof.dispatcher

import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.system.SystemLog
import io.reactivex.Observable

interface ResultObserver {
    fun Observable<ManageBacklogUseCase.BacklogUpdate>.observeResults(): Observable<SystemLog<LogCategory>>
}
