/*
 * Filters a stream of post results down to API errors and turns each one into an error-level
 * system log carrying its decoded error body.
 */
package com.veltavo.olof.api.usecases

import com.veltavo.olof.api.LaaSApiErrorResponse
import com.veltavo.olof.api.PostLogsToApiUseCase.PostLogsToApiResult
import com.veltavo.olof.api.SystemLogWhenApiErrorsUseCase
import com.veltavo.olof.system.SystemLog
import io.reactivex.Observable

internal class ApiErrorMapper : SystemLogWhenApiErrorsUseCase {

    override fun Observable<PostLogsToApiResult>.transformResults(): Observable<SystemLog<LaaSApiErrorResponse>> {
        // ofType drops successes and client errors, so only HTTP failures produce logs.
        return ofType(PostLogsToApiResult.ApiError::class.java).map(::toSystemResult)
    }

    private fun toSystemResult(it: PostLogsToApiResult.ApiError): SystemLog<LaaSApiErrorResponse> =
        ApiErrorLog(it.errorBody)
}
