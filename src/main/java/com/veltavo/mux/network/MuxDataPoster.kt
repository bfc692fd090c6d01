/*
 * Posts stats bodies as JSON through MuxApiClient. Both b entry points end in send. For a property
 * key, a host name is derived from the key and turned into an https URL by UriFactory, unless its
 * beaconUrl setting gives a URL. Each post runs on the io scheduler, is retried with backoff, and
 * passes true or false to the optional callback on the main thread. Pending subscriptions are kept
 * in one CompositeDisposable, which dispose clears.
 */
package com.veltavo.mux.network

import android.net.Uri

import com.veltavo.mux.log.MuxLogger
import com.mux.stats.sdk.muxstats.b

import java.net.URL
import java.util.Hashtable
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class MuxDataPoster internal constructor(
    private val muxApiService: MuxApiClient,
    private val uriFactory: UriFactory,
    private val requestBodyFactory: RequestBodyFactory
) : b {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun a(propertyKey: String?, body: String, headers: Hashtable<String, String>?, callback: b.a?) {
        // A null key never reaches the network: the callback gets true and the method returns.
        val key = propertyKey ?: run {
            MuxLogger.logDebug("null property key")
            callback?.b(true)
            return
        }

        send(uriFactory.build(buildHostName(key)), body, headers, callback)
    }

    /**
     * No callback is passed on this path, so the outcome is only logged.
     */
    override fun b(url: URL, body: JSONObject, headers: Hashtable<String, String>?) =
        body.toString().let { send(url, it, headers, null) }

    /**
     * For example, key abc123 gives abc123.litix.io, while a key that is empty or has an uppercase
     * letter or a dash falls back to img.litix.io.
     */
    private fun buildHostName(propertyKey: String) =
        if (Pattern.matches("^[a-z0-9]+\$", propertyKey)) "$propertyKey.litix.io" else "img.litix.io"

    private fun send(url: URL?, body: String, headers: Hashtable<String, String>?, callback: b.a?) {
        // Assigned only after subscribe returns; the handlers use it to delete their own entry
        // from disposables.
        var subscription: io.reactivex.disposables.Disposable? = null
        muxApiService.run {
            // This replaces the client's header map with this call's headers, so it must come
            // before the post is built.
            setHeaders(headers)
            // Retries wait 5, then 10, then 20 seconds, doubling each time; after 3 retries the
            // error handler runs.
            postStats(url.toString(), requestBodyFactory.toRequestBody(body))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(com.github.davidmoten.rx2.RetryWhen.exponentialBackoff(5L, TimeUnit.SECONDS, 2.0).maxRetries(3).build())
                .subscribe({ response ->
                    subscription?.let { disposables.delete(it) }
                    // Reading bytes consumes the response body, and only its size is logged.
                    MuxLogger.logMessage("posted: ${response.bytes().size} bytes to $url")
                    callback?.b(true)
                }, { error ->
                    subscription?.let { disposables.delete(it) }
                    MuxLogger.logError(error)
                    callback?.b(false)
                })
        }.run {
            subscription = this
            if (!isDisposed) disposables.add(this)
        }
    }

    /**
     * clear cancels pending posts but leaves the container usable for later sends.
     */
    fun dispose() {
        disposables.clear()
    }

    /**
     * [beaconUrl] is a setting: when it gives a URL, beacons go there instead of the Mux host.
     */
    internal class UriFactory(private val beaconUrl: () -> String? = { null }) {
        fun build(uriAuthority: String) = beaconUrl()?.let { URL(it) } ?: Uri.Builder()
            .scheme("https")
            .authority(uriAuthority)
            .path("android")
            .build()
            .toString()
            .run { URL(this) }
    }

    internal class RequestBodyFactory {
        /**
         * Bodies are sent as application/json and encoded as UTF-8.
         */
        fun toRequestBody(content: String): RequestBody = content.toRequestBody("application/json".toMediaType())
    }

    companion object
}
