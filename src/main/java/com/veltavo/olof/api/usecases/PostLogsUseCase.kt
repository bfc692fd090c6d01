/*
 * Sends a list of dispatches to the logging API as one request body and classifies the outcome.
 * The payload is posted on the IO scheduler. A non-2xx response becomes an ApiError with a
 * code-derived ApiResult and the decoded error body. Any thrown error becomes a ClientError, so
 * the returned Single emits a result instead of failing.
 */
package com.veltavo.olof.api.usecases

import com.veltavo.olof.api.ApiResult
import com.veltavo.olof.api.LaaSApi
import com.veltavo.olof.api.LaaSApiErrorResponse
import com.veltavo.olof.api.PostLogsToApiUseCase
import com.veltavo.olof.api.PostLogsToApiUseCase.PostLogsToApiResult
import com.veltavo.olof.dispatcher.Dispatch
import io.reactivex.Scheduler
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class PostLogsUseCase constructor(
    private val laaSApi: LaaSApi,
    private val getErrorResponse: (Response<ResponseBody>) -> LaaSApiErrorResponse?,
    private val ioScheduler: Scheduler
) : PostLogsToApiUseCase {

    override fun List<Dispatch>.dispatchToApi(): Single<PostLogsToApiResult> {
        return laaSApi.postLog(joinPayloads(this))
            .subscribeOn(ioScheduler)
            .map(::mapResponse)
            .onErrorReturn(::mapError)
    }

    private fun mapResponse(response: Response<ResponseBody>): PostLogsToApiResult {
        return if (response.isSuccessful) {
            PostLogsToApiResult.PostLogsToApiSuccess
        } else {
            PostLogsToApiResult.ApiError(
                toHttpResult(response),
                getErrorResponse(response)
            )
        }
    }

    private fun mapError(err: Throwable): PostLogsToApiResult {
        return PostLogsToApiResult.ClientError(
            toNetworkResult(err)
        )
    }

    private fun joinPayloads(dispatches: List<Dispatch>): String {
        // Each envelope string goes in as-is, so bodies {a} and {b} become [{a},{b}], and an empty
        // list becomes [].
        return dispatches.joinToString(separator = ",", prefix = "[", postfix = "]") {
            it.serializedGlobalEnvelope
        }
    }

    private fun toNetworkResult(err: Throwable): ApiResult {
        // Unknown host and socket timeout count as no connection. Any other throwable counts as an
        // unknown client error.
        return if (err is UnknownHostException || err is SocketTimeoutException) {
            ApiResult.NO_CONNECTION
        } else {
            ApiResult.UNKNOWN_CLIENT_ERROR
        }
    }

    private fun toHttpResult(response: Response<*>): ApiResult {
        // Codes not listed here, such as 404 or 500, fall back to UNKNOWN_SERVER_ERROR.
        return when (response.code()) {
            400 -> ApiResult.BAD_REQUEST
            401 -> ApiResult.UNAUTHORIZED
            429 -> ApiResult.RATE_LIMITED
            413 -> ApiResult.SIZE_LIMITED
            else -> ApiResult.UNKNOWN_SERVER_ERROR
        }
    }
}
