/*
 * Sends Nielsen DCR traffic over the OkHttp client taken from the shared network holder. The
 * factory wraps that client in an HttpNielsenEmmSender. Both send methods build a request and hand
 * it to one private helper, which runs it on the IO scheduler and only logs a failure. Callers
 * therefore return before the request finishes and never see an error.
 */
package com.veltavo.adtech.nielsen.dcr

import com.damnhandy.uri.template.UriTemplate
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.common.network.NetworkConnectionObservable
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.module.NielsenEmmSender
import com.veltavo.adtech.nielsen.dcr.repository.NielsenPayloadJsonMapper
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * Builds the HTTP sender of the Nielsen DCR module: payloads are posted as JSON to
 * `<baseUrl>/<appId>/<sessionId>`, EMM pings are GETs of the ping URL template expanded with the
 * session id (RFC 6570, variable `sessionId`).
 */
internal fun createNielsenEmmSender(
    baseUrl: String,
    networkService: NetworkConfigHolder,
    networkConnectionStateProvider: NetworkConnectionObservable,
): NielsenEmmSender = HttpNielsenEmmSender(baseUrl, networkService.retrofitClient.okHttpClient)

internal class HttpNielsenEmmSender(
    private val baseUrl: String,
    private val client: OkHttpClient,
) : NielsenEmmSender {

    // Returns at once. The payload is serialized on the calling thread, but the POST runs later on
    // the IO scheduler.
    override fun sendPayload(appId: String, sessionId: String, payload: PlaybackPayload) {
        val json = NielsenPayloadJsonMapper.serializeNielsenPayload(payload)
        // trimEnd keeps a trailing slash from doubling: baseUrl "base/" with appId "a" and session
        // "s" gives "base/a/s".
        val request = Request.Builder()
            .url("${baseUrl.trimEnd('/')}/$appId/$sessionId")
            .post(json.toRequestBody(JSON))
            .build()
        send(request)
    }

    override fun sendEmmPing(emmPingUrlTemplate: String, sessionId: String) {
        val url = UriTemplate.fromTemplate(emmPingUrlTemplate).set("sessionId", sessionId).expand()
        send(Request.Builder().url(url).get().build())
    }

    private fun send(request: Request) {
        // A non-2xx status is thrown as an IOException, so it ends in the same Timber error log as
        // a network failure. use closes the response in both cases.
        Completable.fromAction {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            }
        }.subscribeOn(Schedulers.io())
            .subscribe({}, { Timber.e(it, "Nielsen request to ${request.url} failed") })
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
