/*
 * Rewrites each outgoing OkHttp request before passing it on. It adds a bearer Authorization
 * header from TokenHandler, then User-Agent and client-id headers from the client Params, then
 * every extra header held in RequestHeaders2. It logs the method and URL and hands the new request
 * down the chain. Each step uses header(), which replaces any earlier value of the same name.
 */
package com.veltavo.sonicclient.interceptors

import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.SonicLog
import com.veltavo.sonicclient.handlers.TokenHandler
import com.veltavo.sonicclient.headers.RequestHeaders
import com.veltavo.sonicclient.headers.RequestHeaders2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs every request with the current sonic token and adds the app's headers.
 */
class AuthInterceptor(
    private val params: SonicClient.Params,
    private val headers: RequestHeaders2,
    private val tokenHandler: TokenHandler,
    private val sonicLog: SonicLog
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // A null or blank token adds no Authorization header, so the original request's headers
        // stay as they were.
        tokenHandler.getToken()?.takeIf { it.isNotBlank() }?.let {
            builder.header(AUTHORIZATION, "Bearer $it")
        }
        if (params.userAgent.isNotBlank()) {
            builder.header(USER_AGENT, params.userAgent)
        }
        if (params.clientId.isNotBlank()) {
            builder.header(RequestHeaders.HEADER_CLIENT_ID, params.clientId)
        }
        // This runs last, so an extra header with the same name as one above, such as x-client-id,
        // overrides it. headers() returns a copy, so concurrent changes do not affect this loop.
        headers.headers().forEach { (name, value) -> builder.header(name, value) }
        val request = builder.build()
        sonicLog.d(TAG, "${request.method} ${request.url}")
        return chain.proceed(request)
    }

    private companion object {
        const val TAG = "AuthInterceptor"
        const val AUTHORIZATION = "Authorization"
        const val USER_AGENT = "User-Agent"
    }
}
