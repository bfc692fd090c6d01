/*
 * Rebuilds each request: it forces a network fetch, replaces all its headers with the map's
 * entries, and then drops Authorization.
 */
package com.veltavo.mux.network

import okhttp3.Response
import okhttp3.Headers
import okhttp3.Interceptor

class MuxInterceptor : Interceptor {

    val headers = mutableMapOf<String, String>()

    override fun intercept(chain: Interceptor.Chain): Response = chain
        .request()
        .newBuilder()
        .cacheControl(okhttp3.CacheControl.FORCE_NETWORK)
        .headers(buildHeaders())
        .removeHeader("Authorization")
        .build()
        .let(chain::proceed)

    private fun buildHeaders() = Headers
        .Builder()
        .apply { headers.forEach { add(it.key, it.value) } }
        .build()

    companion object
}
