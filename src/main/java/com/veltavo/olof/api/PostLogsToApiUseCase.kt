/*
 * Posting a batch is an extension on List<Dispatch> that yields a sealed outcome, and every
 * outcome exposes an ApiResult, with success fixed to SUCCESS.
 */
package com.veltavo.olof.api

import com.veltavo.olof.dispatcher.Dispatch
import io.reactivex.Single

interface PostLogsToApiUseCase {

    fun List<Dispatch>.dispatchToApi(): Single<PostLogsToApiResult>

    /**
     * Sealed class signaling what happened at the API.
     */
    sealed class PostLogsToApiResult {
        abstract val result: ApiResult

        object PostLogsToApiSuccess : PostLogsToApiResult() {
            override val result: ApiResult = ApiResult.SUCCESS
        }

        // The error body is nullable because the server may send none, while ClientError carries
        // only the code.
        data class ApiError(
            override val result: ApiResult,
            val errorBody: LaaSApiErrorResponse?
        ) : PostLogsToApiResult()

        data class ClientError(
            override val result: ApiResult
        ) : PostLogsToApiResult()
    }
}
