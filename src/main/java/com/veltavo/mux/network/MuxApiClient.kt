/*
 * Sends stats posts through APIService after replacing the header map that MuxInterceptor applies
 * to the requests it intercepts.
 */
package com.veltavo.mux.network

import io.reactivex.Single

import java.util.Hashtable

import okhttp3.ResponseBody

class MuxApiClient(
    private val interceptor: MuxInterceptor,
    private val apiService: APIService
) {

    fun setHeaders(headers: Hashtable<String, String>?) {
        interceptor.headers.apply {
            clear()
            // A null table leaves the map empty.
            putAll(headers ?: mapOf())
        }
    }

    fun postStats(url: String, bytes: okhttp3.RequestBody): Single<ResponseBody> = apiService.saveStats(url, bytes)
}
