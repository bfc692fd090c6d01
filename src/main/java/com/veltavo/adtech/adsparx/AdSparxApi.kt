/*
 * Fetches and decodes an AdSparx live ad response on the io scheduler. The request runs only when
 * the Single is subscribed, and a non-success status or an undecodable body fails the Single.
 */
package com.veltavo.adtech.adsparx

import com.veltavo.adtech.adsparx.models.DeserializedLiveResponse
import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.common.network.RetrofitClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the live ad response that an AdSparx in-band message points at.
 */
class AdSparxApi internal constructor(private val retrofitClient: RetrofitClient) {

    fun fetchLiveResponse(dataUrl: UrlSource): Single<DeserializedLiveResponse> =
        Single.fromCallable {
            // use closes the response whether decoding returns or throws.
            retrofitClient.get(dataUrl.url).use { response ->
                check(response.isSuccessful) { "AdSparx API answered ${response.code}" }
                retrofitClient.json.decodeFromString(DeserializedLiveResponse.serializer(), response.body!!.string())
            }
        }.subscribeOn(Schedulers.io())
}
