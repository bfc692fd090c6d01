package com.veltavo.olof.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Interface for retrofit to come up with our API implementation.
 */
internal interface LaaSApi {

    /**
     * Posts to the Retrofit base URL itself; the payload is sent already serialized, so the body
     * goes out as the given string with a JSON content type.
     */
    @POST(".")
    @Headers("Content-Type: application/json")
    fun postLog(@Body serializedPayload: String): Single<Response<ResponseBody>>
}
