/*
 * Implements LogApi by handing posting and result transformation to the two injected use cases.
 * dispatchLogs posts a batch, pushes each successful outcome into a PublishSubject, and returns
 * only its ApiResult; observeResults exposes those outcomes as system logs. A PublishSubject does
 * not replay, so subscribers see only later dispatches.
 */
package com.veltavo.olof.api

import com.veltavo.olof.api.PostLogsToApiUseCase.PostLogsToApiResult
import com.veltavo.olof.dispatcher.Dispatch
import com.veltavo.olof.system.SystemLog
import io.reactivex.Observable
import io.reactivex.Single

class ApiLogGateway(
    private val postLogsToApiUseCase: PostLogsToApiUseCase,
    private val systemLogWhenApiErrorsUseCase: SystemLogWhenApiErrorsUseCase
) : LogApi, PostLogsToApiUseCase by postLogsToApiUseCase,
    SystemLogWhenApiErrorsUseCase by systemLogWhenApiErrorsUseCase {

    private val resultSubject = io.reactivex.subjects.PublishSubject.create<PostLogsToApiResult>()

    /**
     * Built once, so every observeResults call returns the same stream.
     */
    private val results = resultSubject.transformResults()

    override fun observeResults(): Observable<SystemLog<LaaSApiErrorResponse>> {
        return results
    }

    override fun dispatchLogs(logs: List<Dispatch>): Single<ApiResult> {
        return logs.dispatchToApi()
            .doOnSuccess { result ->
                resultSubject.onNext(result)
            }
            .map { result -> result.result }
    }
}
