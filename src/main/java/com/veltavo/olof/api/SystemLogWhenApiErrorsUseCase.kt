/*
 * Turns a stream of post outcomes into a stream of system logs that carry API error bodies.
 */
package com.veltavo.olof.api

import com.veltavo.olof.api.PostLogsToApiUseCase.PostLogsToApiResult
import com.veltavo.olof.system.SystemLog
import io.reactivex.Observable

interface SystemLogWhenApiErrorsUseCase {

    fun Observable<PostLogsToApiResult>.transformResults(): Observable<SystemLog<LaaSApiErrorResponse>>
}
