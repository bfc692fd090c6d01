package com.veltavo.mux.network

import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Retrofit interface for posting Mux beacons to a full URL.
 */
interface APIService {
    @POST
    fun saveStats(@Url url: String, @Body body: RequestBody): Single<ResponseBody>
}
