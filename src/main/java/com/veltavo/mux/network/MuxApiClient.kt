package com.veltavo.mux.network

import io.reactivex.c0

import java.util.Hashtable

import okhttp3.e0

class MuxApiClient(
    private val interceptor: MuxInterceptor,
    private val apiService: APIService
) {

    /**
     * Replaces the whole header set: earlier headers are dropped, and null leaves it empty.
     */
    fun setHeaders(headers: Hashtable<String, String>?) {
        interceptor.headers.apply {
            clear()
            putAll(headers ?: mapOf())
        }
    }

    /**
     * The URL is taken as given and the body is sent unchanged.
     */
    fun postStats(url: String, bytes: okhttp3.c0): c0<e0> = apiService.saveStats(url, bytes)
}
