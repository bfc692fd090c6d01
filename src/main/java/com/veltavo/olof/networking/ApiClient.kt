/*
 * Builds a Retrofit instance whose OkHttp client adds a Basic Authorization header to every
 * request. Calls return RxJava 2 types, and bodies are converted as scalars such as plain strings.
 * The base URL is trimmed and given a trailing slash before use. Code outside the class reaches
 * the private Retrofit through the companion's getRetrofit.
 */
package com.veltavo.olof.networking

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

internal class ApiClient(
        username: String,
        password: String,
        baseUrl: String
) {

    private val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(BasicAuthInterceptor(
                    username, password))
            .build()

    private val retrofit: Retrofit

    internal companion object {
        fun getRetrofit(client: ApiClient): Retrofit = client.retrofit
    }

    /**
     * Initializers run in declaration order, so client (declared above) is already built when this
     * block passes it to Retrofit.
     */
    init {
        retrofit = Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .baseUrl(baseUrl.normalized)
                .build()
    }

    // Retrofit requires the base URL to end with a slash.
    private val String.normalized
        get(): String {
            val cleanedUrl = trim()

            return if(cleanedUrl.endsWith("/")) {
                cleanedUrl
            } else {
                "$cleanedUrl/"
            }
        }

    internal class BasicAuthInterceptor(private val username: String, private val password: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {

            val originalRequest = chain.request()
            // header() replaces any Authorization header the request already had instead of adding
            // a second one.
            val authenticatedRequest = originalRequest.newBuilder()
                    .header("Authorization", Credentials.basic(username, password)).build()

            return chain.proceed(authenticatedRequest)
        }
    }
}
