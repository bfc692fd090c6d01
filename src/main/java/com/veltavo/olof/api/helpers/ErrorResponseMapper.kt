/*
 * Builds a function that decodes a failed Retrofit response's error body into a
 * LaaSApiErrorResponse with this Json configuration.
 */
package com.veltavo.olof.api.helpers

import com.veltavo.olof.api.LaaSApiErrorResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.ResponseBody
import retrofit2.Response

fun Json.toErrorResponse(): (Response<ResponseBody>) -> LaaSApiErrorResponse? {
    // When the response has no error body, the function returns null.
    return { response ->
        response.errorBody()?.string()?.let { rawError ->
            decodeFromString(
                serializersModule.serializer<LaaSApiErrorResponse?>(),
                rawError
            )
        }
    }
}
