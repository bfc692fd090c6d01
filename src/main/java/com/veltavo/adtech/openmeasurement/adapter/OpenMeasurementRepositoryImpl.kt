package com.veltavo.adtech.openmeasurement.adapter

import com.veltavo.adtech.common.network.RetrofitClient
import com.veltavo.adtech.openmeasurement.module.OmidJsProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * Downloads the OM SDK JS library with the shared HTTP client; a non-2xx answer is an error, so
 * the caller can fall back to the bundled script.
 */
internal class OpenMeasurementRepositoryImpl(
    private val retrofitClient: RetrofitClient,
) : OmidJsProvider {

    override fun getOmidJs(url: String): Single<String> =
        Single.fromCallable {
            retrofitClient.get(url).use { response ->
                if (!response.isSuccessful) {
                    throw IOException("OM SDK JS request to $url failed with HTTP ${response.code}")
                }
                response.body?.string() ?: throw IOException("OM SDK JS response from $url has no body")
            }
        }.subscribeOn(Schedulers.io())
}
