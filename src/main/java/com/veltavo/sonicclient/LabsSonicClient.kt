package com.veltavo.sonicclient

import com.veltavo.sonicclient.apis.LabsAPI
import com.veltavo.sonicclient.handlers.TokenHandler
import com.veltavo.sonicclient.headers.RequestHeaders2
import com.veltavo.sonicclient.interceptors.AuthInterceptor
import com.newrelic.agent.android.instrumentation.Instrumented
import okhttp3.Interceptor

/**
 * [BaseSonicClient] for the "labs" endpoints.
 */
@Instrumented
class LabsSonicClient private constructor(
    isDebug: Boolean,
    baseUrl: String,
    private val tokenHandler: TokenHandler,
    private val params: SonicClient.Params
) : BaseSonicClient(
    sonicLog = DefaultSonicLog,
    baseUrl = baseUrl,
    cacheDir = null,
    isDebug = isDebug
) {

    private val headers = RequestHeaders2()

    override val apiClasses: Array<Class<*>> = arrayOf()

    override val interceptors: List<Interceptor> =
        listOf(
            AuthInterceptor(
                params,
                headers,
                tokenHandler,
                sonicLog
            )
        )

    private val gson = com.google.gson.Gson()

    /**
     * retrieve a [LabsAPI] reference
     */
    val labsApi: LabsAPI by lazy {
        retrofit.create(LabsAPI::class.java)
    }

    companion object Factory {

        /**
         * Create a new [LabsSonicClient].
         *
         * @param isDebug true for whether the client should emit log messages
         * @param baseUrl the base URL for the labs specific domain
         * @param tokenHandler the [TokenHandler] implementation which is passed to the
         * auth interceptor of the [okhttp3.OkHttpClient] used for labs APIs
         * @param params the set of [SonicClient.Params] passed to the auth interceptor
         * @return a [LabsSonicClient] instance
         */
        fun create(
            isDebug: Boolean,
            baseUrl: String,
            tokenHandler: TokenHandler,
            params: SonicClient.Params
        ) = LabsSonicClient(
            isDebug,
            baseUrl,
            tokenHandler,
            params
        )
    }
}
