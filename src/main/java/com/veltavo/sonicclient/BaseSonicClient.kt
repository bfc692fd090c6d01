/*
 * Builds one shared OkHttp client and one Retrofit instance for the client subclasses; each
 * subclass supplies its interceptors and JSON:API resource classes. Both are lazy, so those
 * abstract values are read only on first use, after the subclass constructor has run. The client
 * adds logging only in debug and a disk cache only when a cache directory is given. It also
 * registers with Espresso's idling registry.
 */
package com.veltavo.sonicclient

import androidx.test.espresso.IdlingRegistry
import com.veltavo.sonicclient.rx.RxCallAdapterFactories
import com.github.jasminb.jsonapi.DeserializationFeature
import com.github.jasminb.jsonapi.ResourceConverter
import com.github.jasminb.jsonapi.retrofit.JSONAPIConverterFactory
import com.jakewharton.espresso.OkHttp3IdlingResource
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Abstract definition of a sonic client base.
 */
abstract class BaseSonicClient(
    protected val sonicLog: SonicLog,
    protected val baseUrl: String,
    protected val cacheDir: String?,
    protected val isDebug: Boolean
) {

    /**
     * Lazy because interceptors is set in the subclass; reading it during base-class construction
     * would see it uninitialized.
     */
    protected val client: OkHttpClient by lazy {
        OkHttpClient()
            .newBuilder()
            .apply {
                connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)

                if (isDebug) {
                    // BODY level logs full request and response bodies, so this is added only when
                    // isDebug is true.
                    addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                }
                cacheDir?.let {
                    // 100 * 1024 * 1024 = 104,857,600 bytes; with a null cacheDir the client gets
                    // no cache.
                    cache(Cache(File(it), 100L * (1024 * 1024)))
                }
                // Application interceptors run in list order, before the logging network
                // interceptor.
                interceptors.forEach { addInterceptor(it) }
            }.build()
            .apply {
                val counter =
                    OkHttp3IdlingResource.create(
                        "sonic_client_idling_resources",
                        this
                    )
                // Lets Espresso tests wait while this client has requests in flight.
                IdlingRegistry.getInstance().register(counter)
            }
    }
    protected abstract val interceptors: List<Interceptor>

    protected val retrofit: Retrofit by lazy {
        val converterFactory = GsonConverterFactory.create()
        retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxCallAdapterFactories.create())
                .addConverterFactory(createConverterFactory())
                .addConverterFactory(converterFactory)
                .build()
    }

    protected fun createConverterFactory(): JSONAPIConverterFactory {
        val converter = ResourceConverter(
            ObjectMapperFactory.createObjectMapper(),
            *apiClasses
        ).apply {
            // These options let responses with unknown included or relationship types deserialize
            // instead of failing.
            enableDeserializationOption(DeserializationFeature.ALLOW_UNKNOWN_INCLUSIONS)
            enableDeserializationOption(DeserializationFeature.ALLOW_UNKNOWN_TYPE_IN_RELATIONSHIP)
        }

        return JSONAPIConverterFactory(converter)
    }

    protected abstract val apiClasses: Array<Class<*>>

    companion object
}
