/*
 * Expands the ping URL template with the stream position as pt, sends a GET through the shared
 * client and decodes the JSON body into a DeserializedPingResponse. Nothing runs until the Single
 * is subscribed, and then the work runs on the io scheduler.
 */
package com.veltavo.adtech.verizon.ping.repository

import com.damnhandy.uri.template.UriTemplate
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.UrlTemplate
import com.veltavo.adtech.common.network.RetrofitClient
import com.veltavo.adtech.verizon.ping.repository.models.DeserializedPingResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Calls the Verizon ping API: the ping URL template of the playback response, expanded with the
 * stream position in seconds (`pt`).
 */
internal class PingRepository(private val retrofitClient: RetrofitClient) {

    fun ping(template: UrlTemplate, position: StreamPosition): Single<DeserializedPingResponse> =
        Single.fromCallable {
            val url = UriTemplate.fromTemplate(template.value).set("pt", position.seconds).expand()
            // use closes the response on every path; a non-successful status makes check throw
            // IllegalStateException, which reaches subscribers as onError.
            retrofitClient.get(url).use { response ->
                check(response.isSuccessful) { "Verizon Ping API answered ${response.code}" }
                retrofitClient.json.decodeFromString(DeserializedPingResponse.serializer(), response.body!!.string())
            }
        }.subscribeOn(Schedulers.io())
}
