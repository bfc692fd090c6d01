/*
 * Wraps Retrofit's RxJava 2 call adapter factory so that each Rx type it produces reports failures
 * as SonicException. The wrapping factory asks the delegate for an adapter and keeps the
 * delegate's response type. After adapting a call, it attaches an error-resume step that converts
 * the throwable. The conversion reads an HTTP failure's error body as a JSON:API error document.
 */
package com.veltavo.sonicclient.rx

import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * Call adapters of the sonic clients: RxJava 2 types whose failures arrive as [SonicException].
 */
object RxCallAdapterFactories {

    /**
     * Register the result with Retrofit.Builder.addCallAdapterFactory. The delegate from create()
     * runs each call synchronously when the stream is subscribed.
     */
    fun create(): CallAdapter.Factory = SonicCallAdapterFactory(RxJava2CallAdapterFactory.create())

    private class SonicCallAdapterFactory(private val delegate: CallAdapter.Factory) : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = adapter.responseType()

                /**
                 * Each Rx type needs its own onErrorResumeNext. Any other adapted value passes
                 * through unchanged and keeps its original errors.
                 */
                override fun adapt(call: retrofit2.Call<Any>): Any =
                    when (val adapted = adapter.adapt(call)) {
                        is Single<*> -> adapted.onErrorResumeNext { e: Throwable -> Single.error(e.toSonicException()) }
                        is Flowable<*> -> adapted.onErrorResumeNext { e: Throwable -> Flowable.error(e.toSonicException()) }
                        is Observable<*> -> adapted.onErrorResumeNext { e: Throwable -> Observable.error(e.toSonicException()) }
                        is Maybe<*> -> adapted.onErrorResumeNext { e: Throwable -> Maybe.error(e.toSonicException()) }
                        is Completable -> adapted.onErrorResumeNext { e -> Completable.error(e.toSonicException()) }
                        else -> adapted
                    }
            }
        }
    }

    /**
     * An HTTP error keeps its status and the first entry of the JSON:API "errors" list; any other
     * failure (no connection, unreadable body) gets status 0.
     */
    internal fun Throwable.toSonicException(): SonicException =
        when (this) {
            is SonicException -> this
            is HttpException -> {
                // runCatching covers a missing response and a body that fails to read. string()
                // consumes the body, so the body is read only this once.
                val body = runCatching { response()?.errorBody()?.string() }.getOrNull()
                val error = runCatching {
                    JsonParser.parseString(body).asJsonObject.getAsJsonArray("errors")[0].asJsonObject
                }.getOrNull()
                SonicException(
                    code(),
                    error?.get("code")?.takeUnless { it.isJsonNull }?.asString,
                    error?.get("detail")?.takeUnless { it.isJsonNull }?.asString ?: message(),
                    this
                )
            }
            else -> SonicException(0, null, message, this)
        }
}
