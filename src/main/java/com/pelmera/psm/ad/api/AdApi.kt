/*
 * A Retrofit interface with one suspend POST to the base URL itself, sending the ids as query
 * parameters. A null ip leaves that parameter out.
 */
package com.pelmera.psm.ad.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

internal interface AdApi {
    @POST(".")
    suspend fun postLiveRampEvent(
        @Query("ip") ipAddress: String?,
        @Query("pid") partnerId: String,
        @Query("aaid") advertisingId: String
    ): Response<ResponseBody>
}
