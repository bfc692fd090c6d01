/*
 * Wires one Retrofit instance to a single OkHttp client that adds a User-Agent header, with
 * RxJava2 call adapters and kotlinx JSON conversion. The same client also serves raw GETs.
 */
package com.veltavo.adtech.common.network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitClient(baseUrl: String, userAgent: String?) {
    /**
     * It is registered as a network interceptor, so the header is applied to every request
     * actually sent, including redirects.
     */
    internal val okHttpClient = OkHttpClient.Builder()
        .addNetworkInterceptor(UserAgentInterceptor(userAgent)).build()
    internal val mediaType = "application/json".toMediaType()

    val retrofit: Retrofit

    /**
     * Parsing is lenient: unknown JSON fields are skipped, and maps with non-primitive keys are
     * allowed.
     */
    internal val json = Json {
        ignoreUnknownKeys = true
        allowStructuredMapKeys = true
    }

    init {
        // This runs after json and okHttpClient have been initialized, so both are set when the
        // builder reads them.
        retrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(json.asConverterFactory(mediaType))
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .build()
    }

    /** A GET of the given URL on the shared HTTP client; the caller closes the response. */
    internal fun get(url: String): Response = okHttpClient.newCall(Request.Builder().url(url).get().build()).execute()

    private class UserAgentInterceptor(private val userAgent: String?) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val requestWithUserAgent = originalRequest.newBuilder()
                .apply {
                    // With a null userAgent, the request passes through unchanged.
                    userAgent?.let {
                        header("User-Agent", it)
                    }
                }
                .build()

            return chain.proceed(requestWithUserAgent)
        }
    }
}
